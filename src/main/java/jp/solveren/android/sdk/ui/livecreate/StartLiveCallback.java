/*
 * Continues after the session prepare task. On success it marks the session PREPARED, so later
 * support checks skip preparation, then loads the user name and live detail. On failure it hides
 * loading and shows an error dialog offering cancel or settings.
 */
package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SessionPrepareTask;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.model.session.state.PreparationState;
import jp.solveren.android.sdk.ui.dialog.ErrorDialog;

final class StartLiveCallback implements SessionPrepareTask.Callback {

    final SdkLiveCreateView view;

    StartLiveCallback(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onPrepared() {

        // 準備済みの状態に変更
        view.model.getState().setPreparationState(PreparationState.PREPARED);

        view.loadUserName();

        view.loadLiveDetail();
    }

    @Override
    public final void onError(ErrorKind errorKind) {

        view.hideLoading();

        ErrorDialog.create(view.context, view.model, errorKind, new StartLiveCancelListener(this))
                .addButton(R.string.niconico_sdk_prefix_setting, new StartLiveSettingsListener(this)).show();
    }
}
