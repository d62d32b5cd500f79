/*
 * Guarded click on the play/pause toggle, which reads the toggle after the click has flipped its
 * checked state. Checked asks the listener to start publishing and unchecked asks it to stop. The
 * label and connection badge change at once, without waiting for updateStatus.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 再生/一時停止（ポーズボタン）のクリック。
 *
 */
final class PlayPauseClickListener extends ClickTask {
    final LiveMenuView view;

    PlayPauseClickListener(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected void execute() {
        // With no listener set, neither the request nor the label change happens.
        if (view.listener != null) {
            if (view.playToggle.isChecked() == true) {
                view.listener.onPublishStart();
                view.playText.setText(view.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_pause));
                view.setConnectionState(PublishState.ConnectState.ON_AIR);
            } else {
                view.listener.onPublishStop();
                view.playText.setText(view.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_play));
                view.setConnectionState(PublishState.ConnectState.OFF_AIR);
            }
        }
    }
}
