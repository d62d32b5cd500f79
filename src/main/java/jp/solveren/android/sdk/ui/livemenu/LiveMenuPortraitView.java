/*
 * Builds the portrait live menu for a publishing session. The constructor inflates the layout,
 * wires each control to a small listener or ClickTask that calls back into this view, and hides or
 * reweights sections by the session's camera and comment settings and by screen width. The host
 * pushes state in through updateStatus and updateConnectState, and user actions go out through the
 * listener set with setSdkLiveMenuPortraitViewListener. As the guard for its own tasks, the view
 * blocks clicks while an animation runs or the session is busy. Its animation callbacks track
 * whether the menu was shown and align the camera preview with the largest SurfaceView on screen.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.api.live.ProgramStatus;
import jp.solveren.android.sdk.core.live.LiveSession;
import jp.solveren.android.sdk.core.live.util.TimeFormatter;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.ui.ClickTask;

/**
 * パブリッシュ配信ボタン用のプロパティを管理するコントロール.
 */
public class LiveMenuPortraitView extends LinearLayout implements ClickTask.Guard {

    private static final String logTag = LiveMenuPortraitView.class.getSimpleName();

    // For showing/hiding animation.
    private boolean animating;
    // 前回に showing したフラグが立っているか
    private boolean wasShown = false;
    /**
     * Set only by updateCameraPreview: true once a SurfaceView was found that reaches the
     * preview's right and bottom edges; updateStatus removes cameraOffView only while this and
     * cameraStart are both true.
     */
    private boolean cameraPreviewVisible = false;

    final Context context;
    /**
     * Its config decides which sections exist and how they are weighted, and its state feeds
     * canRun.
     */
    final LiveSession liveSession;
    /**
     * Package-private so the helper tasks and seek listeners can call it; null until
     * setSdkLiveMenuPortraitViewListener is called.
     */
    LiveMenuViewListener listener;

    private final View cameraOffView;
    final ToggleButton playToggle;
    final ToggleButton cameraToggle;
    final ToggleButton micToggle;
    final ToggleButton commentToggle;
    private final SeekBar micGainSeekBar;
    final TextView bitrateSupportText;
    private final SeekBar bitrateSeekBar;
    final TextView playAndPauseText;
    private final TextView elapsedTimeText;
    private final TextView watchCountText;
    private final TextView commentCountText;
    /**
     * Read by CommentChangeListener to switch the vpos display on and off.
     */
    final CommentListAdapter commentAdapter;
    private final ListView commentListView;
    /**
     * updateCameraPreview works only while this flipper's current child is the control frame.
     */
    ViewAnimator viewFlipper;
    private final TextView connectStateText;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param session 番組セッション
     * @param comments コメントリスト
     */
    public LiveMenuPortraitView(Context context, LiveSession session, List<Comment> comments) {
        super(context);
        this.context = context;
        this.liveSession = session;

        // Inflating with this as root attaches the layout's views to this LinearLayout, so every
        // findViewById below must run after it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.niconico_sdk_prefix_livemenuview, this);

        // controls
        cameraOffView = findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_off);
        // The menu starts with the camera-off cover showing; updateStatus and updateCameraPreview
        // remove it later.
        cameraOffView.setVisibility(View.VISIBLE);
        playToggle = (ToggleButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_play_and_pause_toggle);
        playToggle.setOnClickListener(new PortraitPlayPauseClickListener(this));
        ImageButton closeButton = (ImageButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_close_button);
        closeButton.setOnClickListener(new PortraitCloseButtonClickListener(this));

        cameraToggle = (ToggleButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_toggle);
        // Tasks receive this view both as their target and as their ClickTask.Guard, so canRun
        // gates each of these clicks.
        cameraToggle.setOnClickListener(new PortraitCameraToggleTask(this, this));
        micToggle = (ToggleButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_mic_toggle);
        micToggle.setOnClickListener(new PortraitMicToggleTask(this, this));
        commentToggle = (ToggleButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_toggle);
        commentToggle.setOnClickListener(new PortraitCommentToggleTask(this, this));
        ImageButton commentListButton = (ImageButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_button);
        commentListButton.setOnClickListener(new PortraitCommentListButtonTask(this, this));
        micGainSeekBar = (SeekBar) findViewById(R.id.niconico_sdk_prefix_mic_gain_seekbar);
        micGainSeekBar.setOnSeekBarChangeListener(new PortraitMicGainSeekListener(this));
        bitrateSupportText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_publish_bitrate_support_text);
        bitrateSeekBar = (SeekBar) findViewById(R.id.niconico_sdk_prefix_publish_bitrate_seekbar);
        bitrateSeekBar.setOnSeekBarChangeListener(new PortraitBitrateSeekListener(this));

        playAndPauseText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_play_and_pause_text);
        elapsedTimeText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_elapsed_time);
        watchCountText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_watch_count);
        commentCountText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_count);

        commentAdapter = new CommentListAdapter(context, comments);
        commentListView = (ListView) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list);
        commentListView.setAdapter(commentAdapter);
        viewFlipper = (ViewAnimator) findViewById(R.id.niconico_sdk_prefix_livemenuview_view_flipper);

        ImageButton commentCloseButton = (ImageButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_back);
        commentCloseButton.setOnClickListener(new PortraitCommentBackTask(this, this));

        ToggleButton commentChangeToggle = (ToggleButton) findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_change);
        // A checked-change listener rather than a click task, so it also fires on programmatic
        // setChecked calls and does not go through canRun.
        commentChangeToggle.setOnCheckedChangeListener(new CommentChangeListener(this));

        // 配信タイプとクライアントネットワーク種別にあわせて
        // コントロールの表示・非表示を設定する
        if (!liveSession.getConfig().isCameraEnabled()) {
            // With the camera off both its toggle box and preview box are removed; with comments
            // off only the comment toggle box goes.
            findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_toggle_box).setVisibility(View.GONE);
            findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_preview_box).setVisibility(View.GONE);
        }
        if (!liveSession.getConfig().isCommentEnabled()) {
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_toggle_box).setVisibility(View.GONE);
        }

        // 画面サイズ別にレイアウトを設定
        TextView viewInfo = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_view_info);
        // The screen class is read from text in the inflated layout, so this string and the layout
        // variant's view_info text must stay equal for the wide path to be taken.
        String sw600Tag = context.getResources()
                .getString(R.string.niconico_sdk_prefix_livemenuview_view_info_sw600_tag);
        if (sw600Tag.equals(viewInfo.getText())) {
            // 600dp以上の画面（タブレットなど）
            // CommentListAdapterをSW600dpレイアウトにしておく
            commentAdapter.resetDisplayMode();
            // 一行表示に切り替えるbuttonは非表示に
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_change).setVisibility(View.GONE);
            // コメントリスト一行表示のためNO.とVposを表示する
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_number).setVisibility(View.VISIBLE);
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_time).setVisibility(View.VISIBLE);

            // Weights change only when exactly one of camera and comment is enabled; both on or
            // both off keep the layout's own weights. Example: camera off with comments on gives
            // the camera/mic box 1.5 against 2.5 for the comment box.
            if (!liveSession.getConfig().isCameraEnabled() && liveSession.getConfig().isCommentEnabled()) {
                // カメラミックス1.5:コメント2.5
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_mic_box), 1.5f);
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_and_list_box), 2.5f);
            } else if (liveSession.getConfig().isCameraEnabled() && !liveSession.getConfig().isCommentEnabled()) {
                // カメラミックス2.5:コメント1.5
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_mic_box), 2.5f);
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_and_list_box), 1.5f);
            }
        } else {
            // 600dp未満の画面
            if (!liveSession.getConfig().isCameraEnabled()) {
                // カメラミックス1.0
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_mic_box), 1.0f);
            }
            // On narrow screens each disabled section gets weight 1.0 on its own, independent of
            // the other.
            if (!liveSession.getConfig().isCommentEnabled()) {
                // コメント1.0
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_and_list_box), 1.0f);
            }
            // If either feature is off, the preview/pause/close box is raised to weight 2.0; with
            // both on the layout's weights stay.
            if (!liveSession.getConfig().isCameraEnabled() || !liveSession.getConfig().isCommentEnabled()) {
                setLayoutWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_preview_and_pause_close_box), 2.0f);
            }
        }

        connectStateText = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_connect_state);

        View outsideAreaClick = findViewById(R.id.niconico_sdk_prefix_livemenuview_outside_area);
        // Outside-area clicks also pass through canRun, so they are dropped during animations or
        // while the session is busy.
        outsideAreaClick.setOnClickListener(new OutsideAreaClickTask(this, this));
    }

    /**
     * Replaces the view's params with new LinearLayout params that keep width and height and set
     * the weight; other fields of the old params, such as margins, are not carried over, and the
     * weight only applies when the parent is a LinearLayout.
     */
    private static void setLayoutWeight(View view, float weight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.setLayoutParams(
                new LinearLayout.LayoutParams(
                        lp.width,
                        lp.height, weight));

    }

    /**
     * Sets the label's text and background for the three PublishState.ConnectState codes;
     * reconnecting shares the off-air colour, and any other code leaves the label as it was.
     */
    public final void updateConnectState(int stateCode) {
        switch (stateCode) {
            case PublishState.ConnectState.ON_AIR:
                connectStateText.setBackgroundColor(context.getResources().getColor(R.color.niconico_sdk_prefix_red));
                connectStateText.setText(context.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_on_air));
                break;
            case PublishState.ConnectState.OFF_AIR:
                connectStateText.setBackgroundColor(context.getResources().getColor(R.color.niconico_sdk_prefix_livemenuview_offair));
                connectStateText.setText(context.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_off_air));
                break;
            case PublishState.ConnectState.RECONNECTING:
                connectStateText.setBackgroundColor(context.getResources().getColor(R.color.niconico_sdk_prefix_livemenuview_offair));
                connectStateText.setText(context.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_recconecting));
                break;
        }
    }

    /**
     * Writes one snapshot of publishing state into the controls; every widget is overwritten on
     * each call, so the view keeps no copy of these values between calls.
     */
    public final void updateStatus(ProgramStatus status, long measuredTimeMilliSeconds
            , boolean pausePublish
            , boolean cameraStart
            , boolean micStart
            , boolean commentState
            , int micGain
            , int bitrate
    ) {
        // 経過時間
        elapsedTimeText.setText(TimeFormatter.formatElapsed(measuredTimeMilliSeconds));
        // 視聴者数
        watchCountText.setText(String.valueOf(status.getWatchCount()));
        // コメント数
        commentCountText.setText(String.valueOf(status.getCommentCount()));

        // プレビューと一時停止
        playToggle.setChecked(!pausePublish);
        // The label names the action available: play while paused, pause otherwise, matching
        // playToggle being checked while publishing.
        playAndPauseText.setText(pausePublish ? getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_play) : getResources().getString(R.string.niconico_sdk_prefix_livemenuview_publish_pause));


        // カメラ
        if (cameraPreviewVisible && cameraStart) {
            // The cover is removed only when the preview has been aligned and the camera runs;
            // otherwise, for example with the camera stopped, it goes back to VISIBLE even if
            // updateCameraPreview had set it INVISIBLE.
            if (cameraOffView.getVisibility() != View.GONE) {
                cameraOffView.setVisibility(View.GONE);
            }
        } else {
            if (cameraOffView.getVisibility() != View.VISIBLE) {
                cameraOffView.setVisibility(View.VISIBLE);
            }
        }
        // Each toggle is checked when its feature is on: camera, mic and comment mirror their
        // flags.
        cameraToggle.setChecked(cameraStart);

        // マイク
        micToggle.setChecked(micStart);

        // コメント
        commentToggle.setChecked(commentState);

        // ゲイン
        micGainSeekBar.setProgress(micGain);

        // ビットレート
        bitrateSeekBar.setProgress(bitrate);
    }

    /**
     * カメラボタンの利用可否を設定する.
     *
     * @param enabled 利用可能にする場合true、利用不可にする場合false
     */
    public final void setCameraToggleEnabled(boolean enabled) {
        cameraToggle.setEnabled(enabled);
    }

    @Override
    public final boolean canRun() {
        // Answers the ClickTask.Guard check for every task built in the constructor: false between
        // onAnimationStart and onAnimationEnd, or while the session's state reports busy.
        return !animating && !liveSession.getState().isBusy();
    }

    /**
     * Aligns the camera preview with the largest other SurfaceView on the screen.
     */
    public final void updateCameraPreview() {
        // Does nothing unless the control frame is showing, so calls while the comment list is up
        // leave cameraPreviewVisible as it was.
        if (viewFlipper.getCurrentView().getId() == R.id.niconico_sdk_prefix_livemenuview_control_frame) {
            final SurfaceView preview =
                    (SurfaceView) findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_preview_surface_view);
            // Screen coordinates are used for both views so their positions compare even though
            // they sit under different parents.
            int[] previewPos = new int[2];
            preview.getLocationOnScreen(previewPos);

            Queue<View> breadth = new ArrayDeque<View>();
            // The search starts at the activity's content view, so context must be an Activity or
            // this cast fails.
            breadth.add(((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content));

            SurfaceView previewSource = null;
            int largestSurfaceArea = 0;
            // Breadth-first search for all camera preview SurfaceViews. Choose largest one as the
            // source of the camera preview.
            while (breadth.size() > 0) {
                View v = breadth.poll();

                // The menu's own preview surface is skipped; only a strictly larger area replaces
                // the current pick, so the first of equal-sized surfaces wins and a zero-area
                // surface is never chosen.
                if ((v instanceof SurfaceView) && (v != preview)) {
                    final int area = v.getWidth() * v.getHeight();
                    if (area > largestSurfaceArea) {
                        previewSource = (SurfaceView) v;
                        largestSurfaceArea = area;
                    }
                }

                // Children are queued behind their parent, giving a level-by-level walk over the
                // whole content tree.
                if (v instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) v;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        breadth.add(group.getChildAt(i));
                    }
                }
            }

            // With no candidate the flag is cleared, so the next updateStatus shows the camera-off
            // cover.
            if (previewSource == null) {
                Logger.postReleaseWarn("SurfaceView not found.");
                cameraPreviewVisible = false;
            } else {
                int[] sourcePos = new int[2];
                previewSource.getLocationOnScreen(sourcePos);

                final int sourceWidth = previewSource.getWidth();
                final int sourceHeight = previewSource.getHeight();

                // Only show camera image when the source SurfaceView reaches at least to the
                // right and bottom edges of the preview.
                if ((sourcePos[0] + sourceWidth >= previewPos[0] + preview.getWidth()) &&
                        (sourcePos[1] + sourceHeight >= previewPos[1] + preview.getHeight())) {
                    // Example: preview at (100, 200) sized 50x40 and source at (0, 0) sized
                    // 1080x1920; 1080 ≥ 150 and 1920 ≥ 240, so the listener gets (100, 200, 50,
                    // 40), the preview's offset inside the source plus its size. Only the right
                    // and bottom edges are compared.
                    cameraPreviewVisible = true;
                    cameraOffView.setVisibility(View.INVISIBLE);
                    listener.onCameraPreviewChanged(
                            previewPos[0] - sourcePos[0], previewPos[1] - sourcePos[1],
                            preview.getWidth(), preview.getHeight());
                } else {
                    Logger.postReleaseInfo("SurfaceView too small to show the camera preview in " +
                            "the menu.");
                    // cameraOffView is left as it is here, but the next updateStatus will show it
                    // because the flag is now false.
                    cameraPreviewVisible = false;
                    // keep cameraOffView visibility as is
                }
            }
        }
    }

    /**
     * Refresh the comment list.
     */
    public final void refreshCommentList() {
        // Callers change the comment data first and then call this so the list view redraws its
        // rows.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing animating reopens canRun. When the menu is on screen, wasShown is set and
     * onMenuShown fires, then the preview is realigned if the camera is enabled; with no listener
     * only animating changes.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
        if (listener != null) {
            if (isShown()) {
                wasShown = true;
                listener.onMenuShown();
                // updateCameraPreview() will trigger camera preview location move
                if (liveSession.getConfig().isCameraEnabled()) {
                    updateCameraPreview();
                }
            }
            // wasShown was cleared at animation start, so this holds exactly when the animation
            // ended with the menu off screen.
            if (!wasShown) {
                listener.onMenuHidden();
            }
        }
    }

    /**
     * Sets animating so canRun refuses clicks until the end. Trace: a first show starts with
     * wasShown false, giving onMenuRestored, and ends shown, setting wasShown; the following hide
     * starts with it true, giving onMenuResumed and clearing it, and ends off screen, giving
     * onMenuHidden.
     */
    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
        if (listener != null) {
            listener.onMenuAnimationStart();
            if (wasShown) {
                wasShown = false;
                listener.onMenuResumed();
            } else {
                listener.onMenuRestored();
            }
        }
    }

    /**
     * Set program id for the view.
     *
     * @param id program id string. The id will be shown in the view.
     */
    public void setProgramId(String id) {
        TextView programId = (TextView) findViewById(R.id.niconico_sdk_prefix_livemenuview_program_id);
        programId.setText(id);
        // A new task holding this id replaces any earlier click listener, so calling again updates
        // both the text and the link target.
        programId.setOnClickListener(new ProgramIdClickTask(this, this, id));
    }


    /**
     * Set listener for the view.
     *
     * @param listener the listener
     */
    public void setSdkLiveMenuPortraitViewListener(LiveMenuViewListener listener) {
        // Passing null silences the callbacks that check for a listener before calling it.
        this.listener = listener;
    }

    /**
     * Listener interface
     */
    public interface LiveMenuViewListener {
        void onPublishStart();

        void onPublishStop();

        void onCameraOn();

        void onCameraOff();

        void onMicOn();

        void onMicOff();


        void onCommentOn();

        void onCommentOff();


        void onStopPublishRequested();

        void onGainChanged(int gain);

        /**
         * x and y are the preview's pixel offset from the top-left of the chosen source
         * SurfaceView, width and height the preview's size; sent from updateCameraPreview.
         */
        void onCameraPreviewChanged(int x, int y, int width, int height);

        /**
         * This callback is triggered when the listener is set and a showing or hiding animation
         * starts. {@link #onMenuHidden()} or {@link #onMenuShown()} can be called after the
         * animation.
         */
        void onMenuAnimationStart();

        /**
         * This callback is triggered when an animation starts after the view has been shown.
         */
        void onMenuResumed();

        /**
         * This callback is triggered when an animation starts and the view has not been shown
         * before.
         */
        void onMenuRestored();

        /**
         * This callback is triggered when an animation ends while the view is not shown.
         */
        void onMenuHidden();

        /**
         * Sent at the end of an animation that leaves the menu on screen, before the camera
         * preview is realigned.
         */
        void onMenuShown();

        void onCommentListShown();

        void onBitrateSeekStopped(int position);

        /**
         * Sent by the outside-area click task when canRun allows it.
         */
        void onOutsideAreaClick();
    }

}
