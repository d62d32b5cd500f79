package jp.solveren.android.sdk.ui.livemenu;

/**
 * {@link LiveMenuPortraitView.LiveMenuViewListener} を {@link MenuActionBridge} へつなぐアダプタ.
 */
final class PortraitMenuBridge implements LiveMenuPortraitView.LiveMenuViewListener {

    final MenuActionBridge bridge;

    PortraitMenuBridge(MenuActionBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPublishStart() {
        bridge.onPublishStart();
    }

    @Override
    public void onPublishStop() {
        bridge.onPublishStop();
    }

    @Override
    public void onCameraOn() {
        bridge.onCameraToggled();
    }

    @Override
    public void onCameraOff() {
        bridge.onCameraToggled();
    }

    @Override
    public void onMicOn() {
        bridge.onMicToggled();
    }

    @Override
    public void onMicOff() {
        bridge.onMicToggled();
    }

    @Override
    public void onCommentOn() {
        bridge.onCommentToggled();
    }

    @Override
    public void onCommentOff() {
        bridge.onCommentToggled();
    }

    /** Sent by the close button. */
    @Override
    public void onStopPublishRequested() {
        bridge.onStopPublishRequested();
    }

    /** Sent by the mic gain bar. */
    @Override
    public void onGainChanged(int gain) {
        bridge.onGainChanged(gain);
    }

    @Override
    public void onCameraPreviewChanged(int x, int y, int width, int height) {
        bridge.onPreviewRectChanged(x, y, width, height);
    }

    @Override
    public void onMenuAnimationStart() {
        bridge.onAnimationStarted();
    }

    /** Sent when a hide starts: what lies behind the menu resumes, as onReshown tells. */
    @Override
    public void onMenuResumed() {
        bridge.onReshown();
    }

    /** Sent when a show starts: what lies behind the menu is hidden, as onHideStarted tells. */
    @Override
    public void onMenuRestored() {
        bridge.onHideStarted();
    }

    @Override
    public void onMenuHidden() {
        bridge.onAnimationHidden();
    }

    @Override
    public void onMenuShown() {
        bridge.onAnimationShown();
    }

    @Override
    public void onCommentListShown() {
        bridge.onCommentListOpened();
    }

    @Override
    public void onBitrateSeekStopped(int position) {
        bridge.onModeChanged(position);
    }

    @Override
    public void onOutsideAreaClick() {
        bridge.onOutsideAreaClicked();
    }
}
