/*
 * When the stop-publishing confirmation is accepted, forwards onStopPublish to the host listener
 * held by the presenter. If no listener is set, the click has no effect.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.content.DialogInterface;

/**
 * 配信停止確認ダイアログの「OK」クリック。
 *
 */
final class ConfirmStopListener implements DialogInterface.OnClickListener {
    final MenuActionBridge actionBridge;

    ConfirmStopListener(MenuActionBridge actionBridge) {
        this.actionBridge = actionBridge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (actionBridge.presenter.listener != null) {
            actionBridge.presenter.listener.onStopPublish();
        }
    }
}
