package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;
import jp.solveren.android.sdk.ui.anim.FlipAnimations;

final class CommentListButtonTask2 extends ClickTask {

    final LiveMenuView2 controller;

    CommentListButtonTask2(LiveMenuView2 manager, ClickTask.Guard listener) {
        super(listener);
        controller = manager;
    }

    @Override
    protected final void execute() {
        // The animations are set before showNext() so this flip uses the forward pair;
        // CommentBackTask2 sets the backward pair.
        controller.viewFlipper.setInAnimation(FlipAnimations.nextIn());
        controller.viewFlipper.setOutAnimation(FlipAnimations.nextOut());
        controller.viewFlipper.showNext();
        // Callbacks follow the flip and are skipped when no listener is set.
        if (controller.listener != null) {
            controller.listener.onMenuAnimationStart();
            controller.listener.onCommentListShown();
        }
    }

}
