/*
 * Runs the live menu's comment-toggle click through a ClickTask built with the given guard, and
 * tells the view's listener that comments were toggled.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CommentToggleTask extends ClickTask {

    final LiveMenuView controller;

    CommentToggleTask(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // With no listener set, the click does nothing; the listener gets the same call whether
        // the toggle is checked or not.
        if (controller.listener != null) {
            if (controller.commentToggle.isChecked()) {
                controller.listener.onCommentToggled();
            } else {
                controller.listener.onCommentToggled();
            }
        }
    }

}
