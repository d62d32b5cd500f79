/*
 * Re-enables the mic toggle once the host reports that the mic switch has finished.
 * MenuActionBridge disables that toggle before it passes this callback on.
 */
package jp.solveren.android.sdk.ui.livemenu;

/**
 * マイク切り替え完了コールバック。
 *
 * <p>
 * {@link PublishState.Listener#onMicToggled(PublishState.Callback)} の完了時に
 * マイクのトグルを再び有効にします。
 * </p>
 *
 */
final class MicStartedCallback implements PublishState.Callback {
    final MenuActionBridge actionBridge;

    MicStartedCallback(MenuActionBridge actionBridge) {
        this.actionBridge = actionBridge;
    }

    @Override
    public void onCompleted() {
        actionBridge.presenter.mic.setToggleEnabled(true);
    }
}
