/*
 * Button handler for the error dialog shown when the live-support check fails; any click reports
 * cancellation to the create view's listener.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {

    final LiveCreateCallback callback;

    ErrorDialogListener(LiveCreateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        callback.view.listener.onCancelled();
    }
}
