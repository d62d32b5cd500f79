/*
 * Click task for the mic toggle of a LiveMenuView that, when the guard allows, reports the click
 * to the view's listener.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class MicToggleTask extends ClickTask {

    final LiveMenuView controller;

    MicToggleTask(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // Both checked states lead to onMicToggled, and this task leaves the toggle's checked
        // state to the widget itself.
        if (controller.listener != null) {
            if (controller.micToggle.isChecked()) {
                controller.listener.onMicToggled();
            } else {
                controller.listener.onMicToggled();
            }
        }
    }

}
