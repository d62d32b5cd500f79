package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.ui.ClickTask;

/**
 * Twitter 共有のトグル：選択をセッションに残す
 */
final class TwitterToggleClickListener extends ClickTask {

    final SdkLiveCreateView view;

    final SessionContext model;

    TwitterToggleClickListener(SdkLiveCreateView view, SdkLiveCreateView guard, SessionContext model) {
        super(guard);
        this.view = view;
        this.model = model;
    }

    @Override
    protected final void execute() {
        model.getState().getSocialLink().setTwitterShared(view.twitterToggle.isChecked());
    }
}
