package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class MicToggleTask2 extends ClickTask {

    final LiveMenuView2 controller;

    MicToggleTask2(LiveMenuView2 manager, ClickTask.Guard listener) {
        super(listener);
        controller = manager;
    }

    @Override
    protected final void execute() {
        if (controller.listener != null) {
            // The callback is chosen from the button's current checked state; with no listener set
            // the click is ignored.
            if (controller.micToggle.isChecked()) {
                controller.listener.onMicOn();
            } else {
                controller.listener.onMicOff();
            }
        }
    }

}
