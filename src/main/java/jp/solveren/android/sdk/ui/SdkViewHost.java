/*
 * Lets a screen act as a ClickTask.Guard by implementing only isInteractable; canRun forwards to
 * it, and SdkContainerView.onCancel checks the same guard before closing a screen.
 */
package jp.solveren.android.sdk.ui;

/**
 * SDK の画面を載せるもの（SdkContainerView）。
 *
 */
public interface SdkViewHost {

    /** 入力を受け付けられる画面 */
    interface Interactable extends ClickTask.Guard {
        boolean isInteractable();

        @Override
        default boolean canRun() {
            return isInteractable();
        }
    }
}
