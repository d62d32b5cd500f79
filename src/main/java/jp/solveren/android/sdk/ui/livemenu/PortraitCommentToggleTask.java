/*
 * Reports the portrait comment toggle's checked state to the menu listener as onCommentOn or
 * onCommentOff.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class PortraitCommentToggleTask extends ClickTask {

    final LiveMenuPortraitView controller;

    PortraitCommentToggleTask(LiveMenuPortraitView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // Unlike the camera task, toggle() is never called here; with no listener the click
        // reports nothing.
        if (controller.listener != null) {
            if (controller.commentToggle.isChecked()) {
                controller.listener.onCommentOn();
            } else {
                controller.listener.onCommentOff();
            }
        }
    }

}
