package jp.solveren.android.sdk.ui.livemenu;

import android.view.View;

/**
 * Close button of the portrait menu. Like PortraitPlayPauseClickListener it has no guard.
 */
final class PortraitCloseButtonClickListener implements View.OnClickListener {

    final LiveMenuPortraitView view;

    PortraitCloseButtonClickListener(LiveMenuPortraitView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (view.listener != null) {
            view.listener.onStopPublishRequested();
        }
    }

}
