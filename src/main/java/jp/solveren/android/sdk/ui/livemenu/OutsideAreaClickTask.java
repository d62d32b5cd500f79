/*
 * Click task for the area outside a LiveMenuPortraitView's menu; when the guard allows, it passes
 * the click to the view's listener, and does nothing if none is set.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class OutsideAreaClickTask extends ClickTask {

    final LiveMenuPortraitView view;

    OutsideAreaClickTask(LiveMenuPortraitView view, ClickTask.Guard guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        if (view.listener != null) {
            view.listener.onOutsideAreaClick();
        }
    }

}
