/*
 * Click task for the camera toggle of a LiveMenuView: when the guard lets it run, it notifies the
 * view's listener and then flips the toggle's checked state.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CameraToggleTask extends ClickTask {

    final LiveMenuView controller;

    CameraToggleTask(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // With no listener the toggle is left unchanged; otherwise onCameraToggled is sent for
        // either checked state before toggle() flips it.
        if (controller.listener != null) {
            if (controller.cameraToggle.isChecked()) {
                controller.listener.onCameraToggled();
            } else {
                controller.listener.onCameraToggled();
            }
            controller.cameraToggle.toggle();
        }
    }

}
