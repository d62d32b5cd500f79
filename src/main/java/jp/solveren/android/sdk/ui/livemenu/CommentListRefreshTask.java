package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CommentListRefreshTask extends ClickTask {

    final LiveMenuView controller;

    CommentListRefreshTask(LiveMenuView manager, ClickTask.Guard listener) {
        super(listener);
        controller = manager;
    }

    @Override
    protected final void execute() {
        // With no listener set the click does nothing; the stop is confirmed by the listener.
        if (controller.listener != null) {
            controller.listener.onStopPublishRequested();
        }
    }

}
