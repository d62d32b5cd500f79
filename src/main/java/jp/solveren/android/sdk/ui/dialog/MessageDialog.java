/*
 * Builds a one-button alert dialog that back presses and outside touches cannot dismiss, so only
 * the OK button closes it; callers pick one of two factories and then call show.
 */
package jp.solveren.android.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.solveren.android.sdk.model.session.SessionContext;

/**
 * ボタン一つのメッセージダイアログ。ボタンでしか閉じない。
 *
 */
public final class MessageDialog {

    private final AlertDialog.Builder builder;

    /**
     * setCancelable(false) is what leaves the OK button as the only way out, and the listener runs
     * when OK is pressed.
     */
    private MessageDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener);
    }

    public static MessageDialog create(Context context, SessionContext model, int messageResId, DialogInterface.OnClickListener listener) {
        // The resource id is turned into text with the given context before the builder is made.
        return new MessageDialog(context, context.getText(messageResId), listener);
    }

    public static MessageDialog create(Context context, SessionContext model, String message, DialogInterface.OnClickListener listener) {
        return new MessageDialog(context, message, listener);
    }

    public void show() {
        // Each call creates and shows a new dialog from the same builder.
        builder.show();
    }
}
