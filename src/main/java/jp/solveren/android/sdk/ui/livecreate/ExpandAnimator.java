/*
 * Runnable that smoothly scrolls the scroll view to the top of the detail section, bringing the
 * opened details into view.
 */
package jp.solveren.android.sdk.ui.livecreate;

/**
 * 開くアニメーション：開いた詳細が見えるところまでスクロールする
 */
final class ExpandAnimator implements Runnable {

    final SdkLiveCreateView view;

    ExpandAnimator(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollView.smoothScrollTo(0, view.detailView.getTop());
    }
}
