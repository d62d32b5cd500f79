package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.GuardedClickListener;

/**
 * メニュー外領域のクリック処理。
 *
 */
final class OutsideAreaClickListener extends GuardedClickListener {
    final LiveMenuView view;

    OutsideAreaClickListener(LiveMenuView view, GuardedClickListener.Guard guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected void onGuardedClick() {
        // Passed through only when the guard allows it and a listener is set.
        if (view.listener != null) {
            view.listener.onOutsideAreaClicked();
        }
    }
}
