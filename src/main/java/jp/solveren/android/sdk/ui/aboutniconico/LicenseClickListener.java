/*
 * When the guard allows a click, forwards it to the view's listener as onLicenseClick; a null
 * listener makes the click do nothing.
 */
package jp.solveren.android.sdk.ui.aboutniconico;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * ライセンスの項目
 */
final class LicenseClickListener extends ClickTask {

    final AboutNiconicoView view;

    LicenseClickListener(AboutNiconicoView view, AboutNiconicoView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        if (view.listener != null) {
            view.listener.onLicenseClick();
        }
    }
}
