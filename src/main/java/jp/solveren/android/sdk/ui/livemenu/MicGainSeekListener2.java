package jp.solveren.android.sdk.ui.livemenu;

import android.widget.SeekBar;

final class MicGainSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    final LiveMenuView2 controller;

    MicGainSeekListener2(LiveMenuView2 manager) {
        controller = manager;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or programmatic, is forwarded at once
        // rather than on release.
        if (controller.listener != null) {
            controller.listener.onBitrateChanged(progress);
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
