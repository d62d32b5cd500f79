/*
 * Forwards each progress value of the portrait mic gain bar to the menu listener as onGainChanged,
 * while a drag is still running.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.widget.SeekBar;

final class PortraitMicGainSeekListener implements SeekBar.OnSeekBarChangeListener {

    final LiveMenuPortraitView controller;

    PortraitMicGainSeekListener(LiveMenuPortraitView view) {
        controller = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is reported as well as a user's drag.
        if (controller.listener != null) {
            controller.listener.onGainChanged(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

}
