/*
 * When the menu reports it is hidden, tells the PublishState first and then posts a
 * DismissRunnable to the handler, so the popup closes only after the menu state has been updated.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.os.Handler;

/**
 * メニュー非表示リスナ実装。
 *
 * <p>
 * メニュー非表示時に {@link PublishState#onMenuDismissed()} を呼び、Popup を {@code dismiss} します。
 * </p>
 *
 */
final class MenuDismissForwarder implements LiveMenuPopup.MenuDismissListener {
    final LiveMenuPopup menu;
    final Handler handler;

    MenuDismissForwarder(LiveMenuPopup menu, Handler handler) {
        this.menu = menu;
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
        menu.controller.onMenuDismissed();
        handler.post(new DismissRunnable(this));
    }
}
