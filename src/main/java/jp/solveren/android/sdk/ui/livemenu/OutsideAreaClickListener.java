/*
 * Guarded click on the menu's outside area. It forwards onOutsideAreaClicked to the view's
 * listener if one is set, and is ignored while the guard refuses.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * メニュー外領域のクリック処理。
 *
 */
final class OutsideAreaClickListener extends ClickTask {
    final LiveMenuView view;

    OutsideAreaClickListener(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected void execute() {
        if (view.listener != null) {
            view.listener.onOutsideAreaClicked();
        }
    }
}
