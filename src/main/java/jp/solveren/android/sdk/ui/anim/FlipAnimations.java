/*
 * Builds horizontal slide animations for page changes. Each lasts 300 ms and moves in fractions of
 * the view's own width, so they fit any screen size.
 */
package jp.solveren.android.sdk.ui.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * ViewAnimator のページ送り用アニメーション. 呼び出しごとに新しいインスタンスを返す.
 */
public final class FlipAnimations {

    private static final long DURATION_MS = 300;

    private FlipAnimations() {
    }

    /** Next: the new page comes in from the right. */
    public static Animation nextIn() {
        // 1.0 is one full width to the right, so the page starts just off screen and ends in its
        // place.
        return slide(1.0f, 0.0f);
    }

    public static Animation nextOut() {
        // The outgoing page moves one width to the left, so both pages move together in the same
        // direction.
        return slide(0.0f, -1.0f);
    }

    /** Previous: the reverse of next. */
    public static Animation previousIn() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation previousOut() {
        return slide(0.0f, 1.0f);
    }

    private static Animation slide(float fromX, float toX) {
        // Y stays at 0 in both points, so the movement is purely horizontal.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
