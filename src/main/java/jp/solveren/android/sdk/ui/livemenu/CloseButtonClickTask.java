package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CloseButtonClickTask extends ClickTask {

    final LiveMenuView controller;

    CloseButtonClickTask(LiveMenuView manager, ClickTask.Guard listener) {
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
