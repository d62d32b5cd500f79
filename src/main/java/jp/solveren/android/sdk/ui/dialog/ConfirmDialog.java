/*
 * An OK/cancel confirmation built from a message resource; setCancelListener can replace the
 * cancel action before show.
 */
package jp.solveren.android.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.solveren.android.sdk.core.session.Session;

/**
 * OK とキャンセルの確認ダイアログ。
 *
 */
public final class ConfirmDialog {

    private final AlertDialog.Builder builder;

    private ConfirmDialog(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public static ConfirmDialog create(Context context, Session session, int messageResId, DialogInterface.OnClickListener ok) {
        // Not cancelable, so Back or a tap outside does not close it; the default cancel button
        // has a null listener and only closes the dialog.
        return new ConfirmDialog(new AlertDialog.Builder(context).setMessage(messageResId).setCancelable(false)
                .setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, null));
    }

    public ConfirmDialog setCancelListener(DialogInterface.OnClickListener listener) {
        // Replaces the negative button set in create instead of adding a second one.
        builder.setNegativeButton(android.R.string.cancel, listener);
        return this;
    }

    public void show() {
        // Each call builds and shows a new dialog from the same builder.
        builder.show();
    }
}
