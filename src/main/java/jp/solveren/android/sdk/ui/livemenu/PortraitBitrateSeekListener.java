/*
 * Shows an audio-quality label under the portrait live menu's bitrate seek bar while the user
 * drags it. When the drag ends, it reports the chosen position to the menu's listener. The label
 * stays up only while the finger is down and is hidden again afterwards.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.view.View;
import android.widget.SeekBar;

import jp.solveren.android.sdk.R;

final class PortraitBitrateSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LiveMenuPortraitView controller;

    PortraitBitrateSeekListener(LiveMenuPortraitView view) {
        controller = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Positions 0 to 4 run from lowest to highest quality. Any other position keeps the label
        // that was shown last.
        switch (progress) {
            case 0:
                controller.bitrateSupportText.setText(
                        R.string.niconico_sdk_prefix_livemenuview_audio_quality_lowest);
                break;
            case 1:
                controller.bitrateSupportText.setText(
                        R.string.niconico_sdk_prefix_livemenuview_audio_quality_low);
                break;
            case 2:
                controller.bitrateSupportText.setText(
                        R.string.niconico_sdk_prefix_livemenuview_audio_quality_medium);
                break;
            case 3:
                controller.bitrateSupportText.setText(
                        R.string.niconico_sdk_prefix_livemenuview_audio_quality_high);
                break;
            case 4:
                controller.bitrateSupportText.setText(
                        R.string.niconico_sdk_prefix_livemenuview_audio_quality_highest);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The label is shown at drag start and hidden in onStopTrackingTouch.
        controller.bitrateSupportText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is reported. If no listener is set, the label is still hidden.
        if (controller.listener != null) {
            controller.listener.onBitrateSeekStopped(seekBar.getProgress());
        }
        controller.bitrateSupportText.setVisibility(View.GONE);
    }

}
