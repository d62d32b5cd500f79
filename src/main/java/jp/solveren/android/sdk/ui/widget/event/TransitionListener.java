/*
 * A callback pair heard at the start and at the end of an animated transition.
 */
package jp.solveren.android.sdk.ui.widget.event;

/**
 * 画面遷移（アニメーション）の開始と終了を受け取るリスナ.
 */
public interface TransitionListener {

    void onTransitionStart();

    void onTransitionEnd();
}
