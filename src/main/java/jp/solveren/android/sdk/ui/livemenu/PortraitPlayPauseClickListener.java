/*
 * Handles a click on the portrait menu's play/pause toggle. It reads the toggle's checked state,
 * asks the listener to resume or pause publishing, and then sets the button label and connect
 * state to match. Clicks are dropped when no listener is set.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.view.View;

import jp.solveren.android.sdk.R;

final class PortraitPlayPauseClickListener implements View.OnClickListener {

    final LiveMenuPortraitView view;

    PortraitPlayPauseClickListener(LiveMenuPortraitView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.view.listener != null) {
            // The checked state decides start or stop; the label and connect state update right
            // away, without waiting for the session.
            if (this.view.playToggle.isChecked()) {
                this.view.listener.onPublishStart();
                this.view.playAndPauseText.setText(this.view.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_pause));
                this.view.updateConnectState(PublishState.ConnectState.ON_AIR);
            } else {
                this.view.listener.onPublishStop();
                this.view.playAndPauseText.setText(this.view.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_play));
                this.view.updateConnectState(PublishState.ConnectState.OFF_AIR);
            }
        }
    }

}
