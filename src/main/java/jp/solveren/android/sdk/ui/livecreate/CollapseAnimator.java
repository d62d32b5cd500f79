/*
 * Animates the detail section closed, one step per run. Each run reads the next height from the
 * view's shared scroller, applies it to the detail view and reposts itself. When the scroll ends
 * it restores wrap-content heights and hides the detail view.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.view.View;
import android.view.ViewGroup;

/**
 * 閉じるアニメーション
 */
final class CollapseAnimator implements Runnable {

	final SdkLiveCreateView view;

	CollapseAnimator(SdkLiveCreateView view) {
		this.view = view;
	}

	@Override
	public final void run() {

		if (view.scroller.computeScrollOffset()) {
			view.detailView.getLayoutParams().height = view.scroller.getCurrY();
			view.detailView.requestLayout();
			view.post(this);
		} else {
			view.detailView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.detailView.requestLayout();
			view.detailView.setVisibility(View.GONE);
			view.descriptionEdit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.descriptionEdit.requestLayout();
			// Clearing the flag lets toggleDetail accept the next open or close tap.
			view.collapsing = false;
		}
	}
}
