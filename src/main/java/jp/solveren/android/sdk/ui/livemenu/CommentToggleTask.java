package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CommentToggleTask extends ClickTask {

    final LiveMenuView controller;

    CommentToggleTask(LiveMenuView manager, ClickTask.Guard listener) {
        super(listener);
        controller = manager;
    }

    @Override
    protected final void execute() {
        // With no listener set the click is dropped; on or off follows a toggle's current checked
        // state.
        if (controller.listener != null) {
            if (controller.commentToggle.isChecked()) {
                controller.listener.onCommentToggled();
            } else {
                controller.listener.onCommentToggled();
            }
        }
    }

}
