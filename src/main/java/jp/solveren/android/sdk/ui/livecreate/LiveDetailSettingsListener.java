/*
 * Handles the Settings button of the live-detail error dialog by reporting onFinished(true) to the
 * create view's listener, and does nothing when no listener is set.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.DialogInterface;

final class LiveDetailSettingsListener implements DialogInterface.OnClickListener {

    final LiveDetailCallback callback;

    LiveDetailSettingsListener(LiveDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback.view.listener != null) {
            callback.view.listener.onFinished(true);
        }
    }
}
