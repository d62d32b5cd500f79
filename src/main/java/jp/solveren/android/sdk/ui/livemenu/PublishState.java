package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.api.live.ProgramStatus;
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.ui.widget.event.TransitionListener;

/**
 * 放送中メニューのプレゼンタ.
 *
 * <p>
 * 横向きの画面では {@link LiveMenuView}、縦向きでは {@link LiveMenuPortraitView} を表示し、その操作を
 * {@link Listener} へ伝えます。
 * </p>
 */
public final class PublishState {

    /**
     * 接続状態.
     */
    public static final class ConnectState {
        public static final int ON_AIR = 0;
        public static final int OFF_AIR = 1;
        public static final int RECONNECTING = 2;

        private ConnectState() {
        }
    }

    /**
     * カメラ・マイク切り替えの完了通知. 失敗しても必ず UI スレッドで一度呼ぶこと.
     */
    public interface Callback {
        void onCompleted();
    }

    /**
     * メニュー操作の通知先.
     */
    public interface Listener {
        /** 放送の再開（一時停止の解除）. */
        void onPublishStart();

        /** 放送の一時停止. */
        void onPublishStop();

        /** 放送の終了（確認ダイアログで OK）. */
        void onStopPublish();

        /** マイクゲイン（0〜1）. */
        void onGainChanged(float gain);

        /** メニュー内プレビュー領域. 画面で最も大きい SurfaceView からの相対位置と大きさ. */
        void onPreviewRectChanged(int x, int y, int width, int height);

        void onModeChanged(SdkSessionManager.Bitrate mode);

        void onCameraToggled(Callback callback);

        void onMicToggled(Callback callback);

        void onCommentToggled();

        void onCommentListOpened();

        void onCommentListClosed();

        void onCameraPreviewChanged();

        void onCameraPreviewReset();

        /** 表示・非表示・ページ送りのアニメーション開始. プレビューは次の onPreviewRectChanged まで止める. */
        void onAnimationStarted();

        /** 表示アニメーションの開始. メニューの後ろが隠れ始める. */
        void onHideStarted();

        /** 表示アニメーションの終了. */
        void onAnimationShown();

        /** 非表示アニメーションの開始. メニューの後ろが再び見え始める. */
        void onReshown();

        /** 非表示アニメーションの終了. */
        void onAnimationHidden();
    }

    /** A menu toggle that stays disabled while its switch runs. */
    static final class Toggle {
        private final View button;

        Toggle(View button) {
            this.button = button;
        }

        void setToggleEnabled(boolean enabled) {
            button.setEnabled(enabled);
        }
    }

    /**
     * The menu's parent. It keeps drawing the menu while the menu is INVISIBLE and animating, and
     * ends a hide in the draw in which the menu's own onAnimationEnd has run (its animation is then
     * cleared). The animation's listener hears the end one frame earlier; a dismiss from there
     * would take the menu away before it reports itself hidden.
     */
    static final class MenuFrame extends FrameLayout {
        TransitionListener hide;

        MenuFrame(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (hide != null && getChildAt(0).getAnimation() == null) {
                TransitionListener ended = hide;
                hide = null;
                ended.onTransitionEnd();
            }
        }
    }

    private static final long SLIDE_DURATION_MS = 300;

    Listener listener;

    LiveMenuPopup.MenuDismissListener presenterListener;

    final Toggle camera;

    final Toggle mic;

    /** Exactly one of the two is set, by the orientation at construction. */
    private final LiveMenuView landscapeView;

    private final LiveMenuPortraitView portraitView;

    private final View menuView;

    private final MenuFrame contentView;

    /** From the start of a hide until the menu is shown again. */
    private boolean hiding;

    /** Once a hide has ended; the popup then closes. */
    boolean hidden;

    /** While set, the connect label shows reconnecting instead of following the pause state. */
    private boolean reconnecting;

    public PublishState(Activity activity, Session session, List<Comment> comments) {
        MenuActionBridge bridge = new MenuActionBridge(this, activity, session);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeView = null;
            portraitView = new LiveMenuPortraitView(activity, session, comments);
            portraitView.setSdkLiveMenuPortraitViewListener(new PortraitMenuBridge(bridge));
            menuView = portraitView;
            camera = new Toggle(portraitView.cameraToggle);
            mic = new Toggle(portraitView.micToggle);
        } else {
            portraitView = null;
            landscapeView = new LiveMenuView(activity, session, comments);
            landscapeView.setSdkLiveMenuLandscapeViewListener(bridge);
            menuView = landscapeView;
            camera = new Toggle(landscapeView.cameraToggle);
            mic = new Toggle(landscapeView.micToggle);
        }
        contentView = new MenuFrame(activity);
        contentView.addView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The seek position 0..4 of the bitrate bar as a Bitrate; positions outside are clamped.
     */
    static SdkSessionManager.Bitrate getBitrateMode(int seekPosition) {
        SdkSessionManager.Bitrate[] modes = SdkSessionManager.Bitrate.values();
        return modes[Math.max(0, Math.min(seekPosition, modes.length - 1))];
    }

    void setMenuDismissListener(LiveMenuPopup.MenuDismissListener listener) {
        presenterListener = listener;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    View getContentView() {
        return contentView;
    }

    View getMenuView() {
        return menuView;
    }

    void onMenuShown() {
        hiding = false;
        hidden = false;
        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(slide(1.0f, 0.0f));
    }

    /**
     * Slides the menu out. It turns INVISIBLE, not GONE, so the popup keeps its height and is drawn
     * while the slide runs. At the end PresenterCallback tells the popup, which then dismisses
     * itself. Calls while a hide runs or after it are ignored.
     */
    void hideMenu() {
        if (hiding) {
            return;
        }
        hiding = true;
        contentView.hide = new PresenterCallback(this);
        contentView.hide.onTransitionStart();
        menuView.startAnimation(slide(0.0f, 1.0f));
        menuView.setVisibility(View.INVISIBLE);
    }

    void onMenuDismissed() {
        hidden = true;
    }

    void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    void setGain(int gain) {
        ((SeekBar)menuView.findViewById(R.id.niconico_sdk_prefix_mic_gain_seekbar)).setProgress(gain);
    }

    void setProgramId(String programId) {
        if (landscapeView != null) {
            landscapeView.setProgramId(programId);
        } else {
            portraitView.setProgramId(programId);
        }
    }

    /**
     * Shows the broadcast's state. The gain 0..1 and the Bitrate become the seek bars' positions,
     * and the connect label follows the pause state unless reconnecting.
     */
    void updateStatus(ProgramStatus status, long elapsedMs, boolean paused, boolean cameraOn, boolean micOn,
            boolean commentOn, float gain, SdkSessionManager.Bitrate bitrate) {
        int connectState = reconnecting ? ConnectState.RECONNECTING
                : paused ? ConnectState.OFF_AIR : ConnectState.ON_AIR;
        if (landscapeView != null) {
            landscapeView.updateStatus(status, elapsedMs, paused, cameraOn, micOn, commentOn, Math.round(gain * 100),
                    bitrate.ordinal());
            landscapeView.setConnectionState(connectState);
        } else {
            portraitView.updateStatus(status, elapsedMs, paused, cameraOn, micOn, commentOn, Math.round(gain * 100),
                    bitrate.ordinal());
            portraitView.updateConnectState(connectState);
        }
    }

    void updateMenu() {
        if (landscapeView != null) {
            landscapeView.refreshComments();
        } else {
            portraitView.refreshCommentList();
        }
    }

    void releaseMenu() {
        listener = null;
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_DURATION_MS);
        return animation;
    }
}
