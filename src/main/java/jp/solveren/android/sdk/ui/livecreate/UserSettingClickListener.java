/*
 * Handles a click on the user name row by asking the listener to start login, so the account can
 * be switched; with no listener the click does nothing.
 */
package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * ユーザー名の欄：アカウントを切り替えるためにログインを求める
 */
final class UserSettingClickListener extends ClickTask {

    final SdkLiveCreateView view;

    UserSettingClickListener(SdkLiveCreateView view, SdkLiveCreateView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        if (view.listener != null) {
            view.listener.onLoginRequired();
        }
    }
}
