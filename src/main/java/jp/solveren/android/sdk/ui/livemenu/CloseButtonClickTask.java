package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class CloseButtonClickTask extends ClickTask {

    final LiveMenuView controller;

    CloseButtonClickTask(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // With no listener set the click does nothing; the stop is confirmed by the listener.
        if (controller.listener != null) {
            controller.listener.onStopPublishRequested();
        }
    }

}
