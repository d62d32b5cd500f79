/*
 * Click task that advances a LiveMenuView's view flipper to its next child with the forward flip
 * animations, then tells the listener an animation started and the comment list opened.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;
import jp.solveren.android.sdk.ui.anim.FlipAnimations;

final class NextViewFlipTask extends ClickTask {

    final LiveMenuView controller;

    NextViewFlipTask(LiveMenuView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // The animations are set before showNext so the switch uses them; the flip happens even
        // when no listener is set.
        controller.viewFlipper.setInAnimation(FlipAnimations.nextIn());
        controller.viewFlipper.setOutAnimation(FlipAnimations.nextOut());
        controller.viewFlipper.showNext();
        if (controller.listener != null) {
            controller.listener.onAnimationStarted();
            controller.listener.onCommentListOpened();
        }
    }

}
