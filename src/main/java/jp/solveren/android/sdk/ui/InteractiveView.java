package jp.solveren.android.sdk.ui;

/**
 * 入力を受け付ける画面。
 *
 */
public interface InteractiveView extends ClickTask.Guard {
    boolean isInteractive();

    @Override
    default boolean canRun() {
        return isInteractive();
    }
}
