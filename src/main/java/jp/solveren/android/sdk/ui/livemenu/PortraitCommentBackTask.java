/*
 * Pages the portrait menu's flipper back with the backward slide pair, then asks the view to
 * update its camera preview.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;
import jp.solveren.android.sdk.ui.anim.FlipAnimations;

final class PortraitCommentBackTask extends ClickTask {

    final LiveMenuPortraitView controller;

    PortraitCommentBackTask(LiveMenuPortraitView view, ClickTask.Guard guard) {
        super(guard);
        controller = view;
    }

    @Override
    protected final void execute() {
        // Set before showPrevious(), which plays whichever pair the last flip left set; without
        // this the forward pair would run backwards.
        controller.viewFlipper.setInAnimation(FlipAnimations.previousIn());
        controller.viewFlipper.setOutAnimation(FlipAnimations.previousOut());
        controller.viewFlipper.showPrevious();
        controller.updateCameraPreview();
    }

}
