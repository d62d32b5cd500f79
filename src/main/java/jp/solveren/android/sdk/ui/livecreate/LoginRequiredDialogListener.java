/*
 * Handles the login-required dialog's button by asking the create view's listener to start login;
 * the click is ignored when no listener is set.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.DialogInterface;

final class LoginRequiredDialogListener implements DialogInterface.OnClickListener {

    final SdkLiveCreateView view;

    LoginRequiredDialogListener(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (view.listener != null) {

            view.listener.onLoginRequired();
        }
    }
}
