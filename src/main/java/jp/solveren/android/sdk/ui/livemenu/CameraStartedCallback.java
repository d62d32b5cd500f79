/*
 * Re-enables the camera toggle once the host reports that the camera switch has finished.
 * MenuActionBridge disables that toggle before it hands this callback over.
 */
package jp.solveren.android.sdk.ui.livemenu;

/**
 * カメラ切り替え完了コールバック。
 *
 * <p>
 * {@link PublishState.Listener#onCameraToggled(PublishState.Callback)} の完了時に
 * カメラのトグルを再び有効にします。
 * </p>
 *
 */
final class CameraStartedCallback implements PublishState.Callback {
    final MenuActionBridge actionBridge;

    CameraStartedCallback(MenuActionBridge actionBridge) {
        this.actionBridge = actionBridge;
    }

    @Override
    public void onCompleted() {
        actionBridge.presenter.camera.setToggleEnabled(true);
    }
}
