/*
 * Handles the Settings button of the session-preparation error dialog by reporting
 * onFinished(true) to the create view's listener when one is set.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.DialogInterface;

final class StartLiveSettingsListener implements DialogInterface.OnClickListener {

    final StartLiveCallback callback;

    StartLiveSettingsListener(StartLiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (callback.view.listener != null) {
            callback.view.listener.onFinished(true);
        }
    }
}
