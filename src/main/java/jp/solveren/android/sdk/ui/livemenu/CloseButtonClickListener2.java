package jp.solveren.android.sdk.ui.livemenu;

import android.view.View;

/**
 * Close button of the portrait menu. Like PlayPauseClickListener2 it has no guard.
 */
final class CloseButtonClickListener2 implements View.OnClickListener {

    final LiveMenuView2 view;

    CloseButtonClickListener2(LiveMenuView2 manager) {
        view = manager;
    }

    @Override
    public final void onClick(View v) {
        if (view.listener != null) {
            view.listener.onCommentListRefresh();
        }
    }

}
