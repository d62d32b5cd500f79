/*
 * When the guard allows a click, forwards it to the view's listener as onTermsOfServiceClick; a
 * null listener makes the click do nothing.
 */
package jp.solveren.android.sdk.ui.aboutniconico;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 利用規約の項目
 */
final class TermsOfServiceClickListener extends ClickTask {

    final AboutNiconicoView view;

    TermsOfServiceClickListener(AboutNiconicoView view, AboutNiconicoView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        if (view.listener != null) {
            view.listener.onTermsOfServiceClick();
        }
    }
}
