/*
 * Cancel handler for the stop-publishing confirmation. Because it does nothing, the broadcast
 * keeps running.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.content.DialogInterface;

/**
 * 配信停止確認ダイアログの「キャンセル」クリック。
 *
 * <p>
 * 何もしません。
 * </p>
 *
 */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    ConfirmCancelListener(MenuActionBridge actionBridge) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
