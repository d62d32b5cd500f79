/*
 * Transition listener whose end is forwarded as onDismiss to the presenter's presenterListener, if
 * one is set. The start of the transition is ignored.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.widget.event.TransitionListener;

/**
 * {@link TransitionListener} の実装。
 *
 * <p>
 * 終了時の通知を {@link PublishState#presenterListener} へ転送します。
 * </p>
 *
 */
final class PresenterCallback implements TransitionListener {
    final PublishState presenter;

    PresenterCallback(PublishState presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTransitionStart() {
    }

    @Override
    public void onTransitionEnd() {
        // The listener is read when the transition ends, so one set or cleared during the
        // transition is honored.
        if (presenter.presenterListener != null) {
            presenter.presenterListener.onDismiss();
        }
    }
}
