/*
 * Dialog button handler that reports cancellation to the live create view's listener, reached
 * through the callback's view field; the dialog and the button index are not used.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.DialogInterface;

final class LiveDetailCancelListener implements DialogInterface.OnClickListener {

    final LiveDetailCallback callback;

    LiveDetailCancelListener(LiveDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancellation is reported only when a listener is set.
        if (callback.view.listener != null) {
            callback.view.listener.onCancelled();
        }
    }
}
