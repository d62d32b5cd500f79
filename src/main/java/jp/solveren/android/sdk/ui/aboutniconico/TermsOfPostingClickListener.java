/*
 * When the guard allows a click, forwards it to the view's listener as onTermsOfPostingClick; a
 * null listener makes the click do nothing.
 */
package jp.solveren.android.sdk.ui.aboutniconico;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 投稿規約の項目
 */
final class TermsOfPostingClickListener extends ClickTask {

    final AboutNiconicoView view;

    TermsOfPostingClickListener(AboutNiconicoView view, AboutNiconicoView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        if (view.listener != null) {
            view.listener.onTermsOfPostingClick();
        }
    }
}
