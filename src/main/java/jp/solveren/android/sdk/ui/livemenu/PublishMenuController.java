/*
 * Drives the live broadcast menu popup and relays its controls to the SdkSessionManager singleton.
 * show() builds a fresh LiveMenuPopup, registers this object as its listener, pushes the current
 * status and starts a self-reposting tick on the given handler. The tick keeps refreshing viewer
 * and comment counts, elapsed time, toggles, gain and bitrate until the popup stops showing. Menu
 * callbacks turn into manager calls: publish controls, camera and mic switches, comment
 * visibility, gain and bitrate. Show and hide animation callbacks report the menu's on-screen
 * rect, so the layout behind the menu can make room for it.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.api.live.ProgramStatus;
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;
import jp.solveren.android.sdk.lib.api.live.ProgramStatistics;

/**
 * 放送中メニューの操作を放送へ伝える {@link PublishState.Listener}.
 *
 * <p>
 * {@link SdkSessionManager#showPublishMenu()} が作り、メニューの表示中は毎秒、放送の状態をメニューへ反映します。
 * </p>
 */
public final class PublishMenuController implements PublishState.Listener {

    /**
     * Delay before the first tick after show() and between each refresh after that.
     */
    private static final long TICK_MS = 1000;

    /** Shows the broadcast's state on the menu while it is shown. */
    static final class StatusTick implements Runnable {
        final PublishMenuController controller;

        StatusTick(PublishMenuController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // The loop ends on the first run after the popup is gone or hidden, because that run
            // does not post itself again.
            if (controller.popup != null && controller.popup.isShowing()) {
                controller.updateStatus();
                controller.handler.postDelayed(this, TICK_MS);
            }
        }
    }

    /** Passes a finished camera or mic switch to the menu's callback. */
    static final class SwitchDone implements Runnable {
        final PublishState.Callback callback;

        SwitchDone(PublishState.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onCompleted();
        }
    }

    private final Activity activity;
    private final Handler handler;
    private final Session session;
    private final List<Comment> comments;
    private final SdkSessionManager manager = SdkSessionManager.getInstance();
    /**
     * A single Runnable instance, posted again on each show and by every tick.
     */
    private final StatusTick tick = new StatusTick(this);
    /** A new popup on each show, so the menu follows the orientation of that moment. */
    LiveMenuPopup popup;

    public PublishMenuController(Activity activity, Handler handler, Session session, List<Comment> comments) {
        this.activity = activity;
        this.handler = handler;
        this.session = session;
        this.comments = comments;
    }

    /** Shows the menu for the program; false while it is already shown. */
    public boolean show(String programId) {
        if (isShowing()) {
            return false;
        }
        // The old popup reference is replaced, so later callbacks and ticks act only on the newest
        // popup.
        popup = new LiveMenuPopup(activity, handler, session, comments);
        popup.setListener(this);
        popup.setProgramId(programId);
        // Status is filled in before showMenu(), so the menu opens with current values instead of
        // waiting one second for the first tick.
        updateStatus();
        popup.showMenu();
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void hide() {
        if (popup != null) {
            popup.hideMenu();
        }
    }

    void updateStatus() {
        ProgramStatistics statistics = manager.getProgramStatistics();
        // With no statistics yet, the menu shows 0 viewers and 0 comments.
        ProgramStatus status = statistics == null ? new ProgramStatus(0, 0)
                : new ProgramStatus(statistics.getViewerCount(), statistics.getCommentCount());
        popup.controller.setReconnecting(manager.isDisconnected());
        popup.updateStatus(status, manager.getElapsedTime(), manager.isPaused(), manager.isCameraEnabled(),
                manager.isMicEnabled(), manager.isCommentVisible(), manager.getMicrophoneGain(), manager.getBitrate());
        popup.updateMenu();
    }

    /**
     * Screen-space bounds of the menu view, measured at each call. A menu at (0, 1200) of 1080x720
     * gives Rect(0, 1200, 1080, 1920).
     */
    private Rect menuRect() {
        View menu = popup.getMenuView();
        int[] location = new int[2];
        menu.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + menu.getWidth(), location[1] + menu.getHeight());
    }

    @Override
    public void onPublishStart() {
        manager.restartPublishing();
    }

    @Override
    public void onPublishStop() {
        manager.pausePublishing();
    }

    /**
     * Publishing is stopped before the menu is hidden.
     */
    @Override
    public void onStopPublish() {
        manager.stopPublishing();
        hide();
    }

    @Override
    public void onGainChanged(float gain) {
        manager.setMicrophoneGain(gain);
    }

    /** The rect is relative to the largest SurfaceView; the preview call takes its size. */
    @Override
    public void onPreviewRectChanged(int x, int y, int width, int height) {
        // Only the size and the current orientation go to the preview; x and y are not passed on.
        ScreenGrabberService.startMenuPreview(0, width, height, activity.getResources().getConfiguration().orientation);
    }

    @Override
    public void onModeChanged(SdkSessionManager.Bitrate mode) {
        manager.setBitrate(mode);
    }

    @Override
    public void onCameraToggled(PublishState.Callback callback) {
        // Flips the camera and keeps the mic as it is. SwitchDone hands completion back to the
        // menu's callback.
        manager.setCameraMode(!manager.isCameraEnabled(), manager.isMicEnabled(), new SwitchDone(callback));
    }

    @Override
    public void onMicToggled(PublishState.Callback callback) {
        // Flips the mic and keeps the camera as it is, through the same setCameraMode call.
        manager.setCameraMode(manager.isCameraEnabled(), !manager.isMicEnabled(), new SwitchDone(callback));
    }

    @Override
    public void onCommentToggled() {
        // The flip is based on the manager's current state, not on the menu toggle's checked
        // state.
        manager.setCommentVisible(!manager.isCommentVisible());
    }

    @Override
    public void onCommentListOpened() {
        popup.updateMenu();
    }

    @Override
    public void onCommentListClosed() {
    }

    @Override
    public void onCameraPreviewChanged() {
    }

    @Override
    public void onCameraPreviewReset() {
    }

    @Override
    public void onAnimationStarted() {
        // The screen preview is stopped when any menu animation starts.
        ScreenGrabberService.stopMenuPreview();
    }

    /** A show starts: what lies behind the menu is being hidden. */
    @Override
    public void onHideStarted() {
        // Reports the menu's rect at the start of a show, so the content behind it can make room.
        manager.onChildViewWillShow(menuRect());
    }

    @Override
    public void onAnimationShown() {
        manager.onChildViewDidShow(menuRect());
    }

    /** A hide starts: what lies behind the menu is being shown again. */
    @Override
    public void onReshown() {
        manager.onChildViewWillHide();
    }

    @Override
    public void onAnimationHidden() {
        // The rect is not needed here, because the menu has already left the screen.
        manager.onChildViewDidHide();
    }
}
