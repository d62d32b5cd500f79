/*
 * Receives every LiveMenuView event and relays it to the host listener kept on PublishState; most
 * events do nothing when no listener is set. Gain is converted from seek-bar units to a fraction,
 * and the bitrate mode goes through PublishState.getBitrateMode. The camera and mic toggles are
 * first disabled through the presenter, then the host gets a callback that re-enables them. A stop
 * request opens a confirmation dialog instead of stopping, and an outside-area click hides the
 * menu through the presenter.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.content.Context;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.ui.dialog.ConfirmDialog;

/**
 * {@link LiveMenuView.LiveMenuViewListener} のアクション処理部。
 *
 * <p>
 * 各操作を {@link PublishState.Listener} へ転送します。
 * </p>
 *
 */
final class MenuActionBridge implements LiveMenuView.LiveMenuViewListener {
    final PublishState presenter;
    final Context context;
    final Session session;

    MenuActionBridge(PublishState presenter, Context context, Session session) {
        this.presenter = presenter;
        this.context = context;
        this.session = session;
    }

    @Override
    public void onPublishStart() {
        if (presenter.listener != null) {
            presenter.listener.onPublishStart();
        }
    }

    @Override
    public void onGainChanged(int gain) {
        if (presenter.listener != null) {
            // Divides by 100.0f, so a progress of 75 arrives as 0.75.
            presenter.listener.onGainChanged(gain / 100.0f);
        }
    }

    @Override
    public void onPreviewRectChanged(int x, int y, int width, int height) {
        if (presenter.listener != null) {
            presenter.listener.onPreviewRectChanged(x, y, width, height);
        }
    }

    @Override
    public void onPublishStop() {
        if (presenter.listener != null) {
            presenter.listener.onPublishStop();
        }
    }

    @Override
    public void onModeChanged(int mode) {
        if (presenter.listener != null) {
            // The raw seek-bar value becomes a bitrate mode through PublishState.getBitrateMode
            // before the host sees it.
            presenter.listener.onModeChanged(PublishState.getBitrateMode(mode));
        }
    }

    @Override
    public void onStopPublishRequested() {
        // Shown without checking for a host listener. ConfirmStopListener checks for it only when
        // OK is pressed.
        ConfirmDialog.create(
                context,
                session,
                R.string.niconico_sdk_prefix_livemenuview_stop_publish_confirmation,
                new ConfirmStopListener(this))
                .setCancelListener(new ConfirmCancelListener(this)).show();
    }

    @Override
    public void onCameraToggled() {
        if (presenter.listener != null) {
            // The toggle is disabled before the request, so repeated taps have no effect until
            // CameraStartedCallback.onCompleted re-enables it. With no host listener, nothing is
            // disabled.
            presenter.camera.setToggleEnabled(false);
            presenter.listener.onCameraToggled(new CameraStartedCallback(this));
        }
    }

    @Override
    public void onMicToggled() {
        if (presenter.listener != null) {
            // Same pattern as the camera: the mic toggle stays disabled until MicStartedCallback
            // re-enables it.
            presenter.mic.setToggleEnabled(false);
            presenter.listener.onMicToggled(new MicStartedCallback(this));
        }
    }

    @Override
    public void onCommentToggled() {
        if (presenter.listener != null) {
            presenter.listener.onCommentToggled();
        }
    }

    @Override
    public void onCommentListOpened() {
        if (presenter.listener != null) {
            presenter.listener.onCommentListOpened();
        }
    }

    @Override
    public void onCommentListClosed() {
        if (presenter.listener != null) {
            presenter.listener.onCommentListClosed();
        }
    }

    @Override
    public void onCameraPreviewChanged() {
        if (presenter.listener != null) {
            presenter.listener.onCameraPreviewChanged();
        }
    }

    @Override
    public void onCameraPreviewReset() {
        if (presenter.listener != null) {
            presenter.listener.onCameraPreviewReset();
        }
    }

    @Override
    public void onAnimationStarted() {
        if (presenter.listener != null) {
            presenter.listener.onAnimationStarted();
        }
    }

    @Override
    public void onHideStarted() {
        if (presenter.listener != null) {
            presenter.listener.onHideStarted();
        }
    }

    @Override
    public void onAnimationShown() {
        if (presenter.listener != null) {
            presenter.listener.onAnimationShown();
        }
    }

    @Override
    public void onReshown() {
        if (presenter.listener != null) {
            presenter.listener.onReshown();
        }
    }

    @Override
    public void onAnimationHidden() {
        if (presenter.listener != null) {
            presenter.listener.onAnimationHidden();
        }
    }

    @Override
    public void onOutsideAreaClicked() {
        // Unlike the other events, this goes to the presenter itself rather than the host
        // listener, so it works even when no listener is set.
        presenter.hideMenu();
    }
}
