/*
 * Receives the result of the live-support check that starts when the create view animates into
 * sight, and picks the next step. On support it first requires a logged-in account, then syncs the
 * Twitter toggle. It then either just hides loading, loads the user name and live detail for an
 * already prepared session, or runs a session prepare task that StartLiveCallback continues.
 * Errors and lack of support hide loading and show a dialog whose button reports cancellation.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.os.Handler;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.SessionPrepareTask;
import jp.solveren.android.sdk.model.api.options.SessionOptions;
import jp.solveren.android.sdk.model.session.state.PreparationState;
import jp.solveren.android.sdk.ui.dialog.MessageDialog;

/**
 * SdkSessionManagerから要求したもののコールバック
 */
final class LiveCreateCallback implements SdkSessionManager.LiveSupportCallback {

    final SdkLiveCreateView view;

    LiveCreateCallback(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onSupported() {

        if (!view.model.getState().getAccount().isLoggedIn()) {
            // ログインアカウントがない
            MessageDialog.create(view.context, view.model, R.string.niconico_sdk_prefix_livecreateview_need_login, new LoginRequiredDialogListener(view)).show();
            view.hideLoading();
            return;
        }

        view.twitterToggle.setChecked(view.model.getState().getSocialLink().isTwitterLinked());

        // pendingInit is cleared by LiveDetailCallback.onInitialized and set again by reset, so a
        // view that has already loaded its detail skips reloading on later shows.
        if (!view.pendingInit) {
            // 初期化済みなので接続中表示を終了し操作をさせる
            view.hideLoading();
        } else if (view.model.getState().getPreparationState() != PreparationState.INITIAL) {
            // 準備済みの場合
            view.loadUserName();

            // 生放送の詳細情報を読み込む
            view.loadLiveDetail();
        } else {
            view.showLoading();

            StartLiveCallback callback = new StartLiveCallback(view);
            SessionOptions sessionOptions = new SessionOptions(SessionOptions.Mode.DEFAULT);

            SessionPrepareTask start = new SessionPrepareTask(view.context, view.model, sessionOptions, new Handler());

            start.setCallback(callback);

            start.execute();
        }

    }

    @Override
    public final void onError(String errorMessage) {

        view.hideLoading();

        MessageDialog.create(view.context, view.model, errorMessage, new ErrorDialogListener(this)).show();
    }

    @Override
    public final void onUnsupported() {

        view.hideLoading();

        MessageDialog.create(view.getContext(), view.model, R.string.niconico_sdk_prefix_validate_live_support_error, new SupportErrorDialogListener(this)).show();
    }
}
