/*
 * Builds an alert whose message comes from an ErrorKind through messageOf. The first create gives
 * an OK button and can be dismissed; the second gives only a cancel button with the given listener
 * and cannot be dismissed otherwise, and addButton can add a positive button.
 */
package jp.solveren.android.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;

/**
 * エラーの種類に応じたメッセージのダイアログ。リスナーを渡すとそれがキャンセルボタンになり、ボタンでしか閉じない。
 *
 */
public final class ErrorDialog {

    private final AlertDialog.Builder builder;

    private ErrorDialog(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public static ErrorDialog create(Context context, SessionContext model, ErrorKind errorKind) {
        // The default builder is cancelable, so this form also closes with Back.
        return new ErrorDialog(new AlertDialog.Builder(context).setMessage(messageOf(errorKind))
                .setPositiveButton(android.R.string.ok, null));
    }

    public static ErrorDialog create(Context context, SessionContext model, ErrorKind errorKind, DialogInterface.OnClickListener cancel) {
        // It has no positive button until addButton is called.
        return new ErrorDialog(new AlertDialog.Builder(context).setMessage(messageOf(errorKind)).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, cancel));
    }

    public ErrorDialog addButton(int textResId, DialogInterface.OnClickListener listener) {
        // With the first create form this replaces its OK button, since a dialog has one positive
        // button.
        builder.setPositiveButton(textResId, listener);
        return this;
    }

    public void show() {
        builder.show();
    }

    static int messageOf(ErrorKind errorKind) {
        // 配信を断られた理由（LIVE_*）はまとめて一つの文言にする
        if (errorKind.name().startsWith("LIVE_")) {
            return R.string.niconico_sdk_prefix_error_not_broadcastable;
        }
        // Any other kind, e.g. ErrorKind.UNKNOWN, falls to the default message.
        switch (errorKind) {
            case MAINTENANCE:
                return R.string.niconico_sdk_prefix_error_maintenance;
            case HTTP_CLIENT_SERVICE:
                return R.string.niconico_sdk_prefix_error_network;
            default:
                return R.string.niconico_sdk_prefix_error_unknown;
        }
    }
}
