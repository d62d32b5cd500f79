/*
 * The root view of a separate application window laid over the activity. show attaches the window
 * if needed, adds the screen and slides it up; hide slides it down, removes it after the animation
 * and detaches the window when no screen is left, then tells the Listener. onCancel finds which
 * direct child a cancel came from and hides it if it allows input.
 */
package jp.solveren.android.sdk.ui.container;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import jp.solveren.android.sdk.ui.ClickTask;
import jp.solveren.android.sdk.ui.SdkViewHost;

/**
 * SDK の画面を Activity の上に出す入れ物。自分のウィンドウの root になり、画面をアニメーションで出し入れする。
 *
 */
public class SdkContainerView extends FrameLayout implements SdkViewHost {

    /** 画面が隠れ終わったことの通知 */
    public interface Listener {
        void onHidden(View screen);
    }

    private final Activity activity;

    private Listener listener;

    public SdkContainerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Activity の上に自分のウィンドウとして載せ、画面を表示する（下からスライド）
     */
    public final void show(View screen) {
        // The window is added only once; getParent is non-null while it is attached.
        if (getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
            // Translucent, so parts not covered by a screen show the activity below.
            params.format = PixelFormat.TRANSLUCENT;
            activity.getWindowManager().addView(this, params);
        }
        // Showing an already added screen again only replays the animation.
        if (screen.getParent() != this) {
            addView(screen, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        screen.setVisibility(View.VISIBLE);
        // Starts one own height below its place and slides up.
        screen.startAnimation(slide(1f, 0f, null));
    }

    /**
     * 画面を隠す（下へスライド）。終わったら外し、画面が残らなければウィンドウも外す
     */
    public final void hide(final View screen) {
        screen.startAnimation(slide(0f, 1f, new Runnable() {
            @Override
            public void run() {
                removeView(screen);
                // The last screen removed detaches the window, so the next show adds it again.
                if (getChildCount() == 0 && getParent() != null) {
                    activity.getWindowManager().removeView(SdkContainerView.this);
                }
                // Called after removal, so the listener sees the screen already out of the
                // container.
                if (listener != null) {
                    listener.onHidden(screen);
                }
            }
        }));
        // Visibility changes right away, before the animation ends; PublishViewController.hide
        // relies on this to ignore repeated calls.
        screen.setVisibility(View.GONE);
    }

    /**
     * source を含む画面が操作可能なら、その画面を閉じる
     */
    public void onCancel(View source) {
        View screen = source;
        ViewParent parent = source.getParent();
        // Walks up to this container's direct child, e.g. a button in a header in a screen yields
        // the screen.
        while (parent != this && parent instanceof View) {
            screen = (View) parent;
            parent = parent.getParent();
        }
        // If source is not inside this container the walk ends at a non-View and nothing happens;
        // a Guard screen that refuses input stays shown, and any other screen is always hidden.
        if (parent == this && !(screen instanceof ClickTask.Guard && !((ClickTask.Guard) screen).canRun())) {
            hide(screen);
        }
    }

    private Animation slide(float from, float to, final Runnable onEnd) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        // The same 300 ms as FlipAnimations.
        animation.setDuration(300);
        if (onEnd != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // 描画中に子を外さないよう次の周回で行う
                    post(onEnd);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        return animation;
    }
}
