/*
 * Builds the in-broadcast menu panel from a layout and wires each control to a task object that
 * reports to a single LiveMenuViewListener. The owner pushes state in through updateStatus,
 * setConnectionState and refreshComments, while user actions flow out through the listener.
 * Guarded clicks run only while canRun allows: it refuses them during a show or hide animation and
 * while the session blocks interaction. The animation start and end callbacks use a wasShown flag
 * to pick which listener method to call. After an animation that ends with the view shown, the
 * camera preview slot is mapped onto the largest other SurfaceView on screen.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.core.session.format.TimeFormat;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.ui.ClickTask;

/**
 * ライブメニュー画面.
 */
public final class LiveMenuView extends LinearLayout implements ClickTask.Guard {

    /** タグ. */
    private static final String TAG = LiveMenuView.class.getSimpleName();

    /**
     * メニュー操作のリスナ
     */
    public interface LiveMenuViewListener {
        /**
         * 放送開始を要求された際に呼び出される.
         */
        void onPublishStart();

        /**
         * マイク入力のゲインを変更された際に呼び出される.
         *
         * @param gain マイクのゲイン
         */
        void onGainChanged(int gain);

        /**
         * カメラプレビュー表示位置が変更された際に呼び出される.
         *
         * @param x プレビューの原点X座標
         * @param y プレビューの原点Y座標
         * @param width プレビューの幅
         * @param height プレビューの高さ
         */
        void onPreviewRectChanged(int x, int y, int width, int height);

        /**
         * 放送の停止を要求された際に呼び出される.
         */
        void onPublishStop();

        /**
         * 放送の画質モード(ビットレートモード)を変更された際に呼び出される.
         *
         * @param mode 画質モード
         */
        void onModeChanged(int mode);

        /**
         * 放送停止の確認を要求された際に呼び出される.
         */
        void onStopPublishRequested();

        /**
         * カメラが動画配信設定を変更された際に呼び出される.
         */
        void onCameraToggled();

        /**
         * マイクが音声配信設定を変更された際に呼び出される.
         */
        void onMicToggled();

        /**
         * 視聴者コメントが表示設定を変更された際に呼び出される.
         */
        void onCommentToggled();

        /**
         * コメントリストが開かれた際に呼び出される.
         */
        void onCommentListOpened();

        /**
         * コメントリストが閉じられた際に呼び出される.
         */
        void onCommentListClosed();

        /**
         * カメラプレビュー領域が変更された際に呼び出される.
         */
        void onCameraPreviewChanged();

        /**
         * カメラプレビュー領域がリセットされた際に呼び出される.
         */
        void onCameraPreviewReset();

        /**
         * メニュー表示・非表示アニメーションが開始される際に呼び出される.
         */
        void onAnimationStarted();

        /**
         * メニュー非表示（アニメーション始点）の際に呼び出される.
         */
        void onHideStarted();

        /**
         * メニュー表示（アニメーション終点）の際に呼び出される.
         */
        void onAnimationShown();

        /**
         * メニュー再表示（アニメーション中の反転）の際に呼び出される.
         */
        void onReshown();

        /**
         * メニュー非表示（アニメーション終点）の際に呼び出される.
         */
        void onAnimationHidden();

        /**
         * メニュー外の領域がクリックされた際に呼び出される.
         */
        void onOutsideAreaClicked();
    }

    /** 操作パネルとコメントリストを切り替えるためのビューフリッパー. */
    ViewAnimator viewFlipper;

    /** コメントリスト. */
    private final ListView commentListView;

    /** コメントアダプタ. */
    final CommentListAdapter commentAdapter;

    /** マイクGain調整シークバー. */
    private final SeekBar micGainSeekBar;

    /** ビットレートテキスト. */
    final TextView bitrateSupportText;

    /** ビットレートシークバー. */
    private final SeekBar bitrateSeekBar;

    /** 一時停止ボタン. */
    final ToggleButton playToggle;

    /** 再生・一時停止テキスト. */
    final TextView playText;

    /** 経過時間テキスト. */
    private final TextView elapsedTimeText;

    /** 視聴者数テキスト. */
    private final TextView watchCountText;

    /** コメント数テキスト. */
    private final TextView commentCountText;

    /** カメラ画像停止中メッセージ. */
    private final View cameraOffView;

    /** 接続状態（ON AIR / OFF AIR / 再接続中）の表示ラベル. */
    private final TextView connectStateText;

    /** カメラトグルボタン. */
    final ToggleButton cameraToggle;

    /** マイクトグルボタン. */
    final ToggleButton micToggle;

    /** コメントトグルボタン. */
    final ToggleButton commentToggle;

    /** カメラプレビュー表示中フラグ. */
    private boolean cameraPreviewVisible;

    /** セッション管理. */
    final Session session;

    /** リスナー. */
    LiveMenuViewListener listener;

    /** メニュー表示アニメーション中のフラグ. */
    private boolean animating;

    /** メニュー表示アニメーション開始前の状態が「表示」だったかどうかのフラグ. */
    private boolean wasShown = false;

    /** Context. */
    final Context context;

    /**
     * Replaces the view's layout params with new LinearLayout params that copy only the old width
     * and height and add the given weight. Margins and gravity from the old params are not carried
     * over.
     */
    private static void applyWeight(View view, float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(params.width, params.height,
                weight);
        view.setLayoutParams(newParams);
    }

    /**
     * このクラスのインスタンス生成メソッド
     *
     * @param context コンテキスト
     * @param session セッション管理
     * @param comments 現在取得しているコメントリスト
     */
    public LiveMenuView(Context context, Session session, List<Comment> comments) {
        super(context);
        this.context = context;
        this.session = session;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, so every later findViewById searches that inflated tree.
        inflater.inflate(R.layout.niconico_sdk_prefix_livemenuview_landscape, this);
        cameraOffView = findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_off);

        // The camera-off message starts visible. updateStatus hides it only after
        // alignCameraPreview has placed the preview and the camera has started.
        cameraOffView.setVisibility(View.VISIBLE);

        playToggle = (ToggleButton)this.findViewById(
                R.id.niconico_sdk_prefix_livemenuview_play_and_pause_toggle);
        // Each guarded listener is given this view as its guard, so clicks are ignored while
        // canRun returns false.
        playToggle.setOnClickListener(new PlayPauseClickListener(this, this));
        ((ImageButton)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_close_button))
                .setOnClickListener(new CloseButtonClickTask(this, this));

        cameraToggle = (ToggleButton)findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_toggle);
        cameraToggle.setOnClickListener(new CameraToggleTask(this, this));
        micToggle = (ToggleButton)findViewById(R.id.niconico_sdk_prefix_livemenuview_mic_toggle);
        micToggle.setOnClickListener(new MicToggleTask(this, this));
        commentToggle = (ToggleButton)findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_toggle);
        commentToggle.setOnClickListener(new CommentToggleTask(this, this));
        ((ImageButton)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_button))
        .setOnClickListener(new NextViewFlipTask(this, this));

        micGainSeekBar = (SeekBar)this.findViewById(R.id.niconico_sdk_prefix_mic_gain_seekbar);
        micGainSeekBar.setOnSeekBarChangeListener(new MicGainSeekListener(this));
        bitrateSupportText = (TextView)this
                .findViewById(R.id.niconico_sdk_prefix_livemenuview_publish_bitrate_support_text);
        bitrateSeekBar = (SeekBar)this.findViewById(R.id.niconico_sdk_prefix_publish_bitrate_seekbar);
        bitrateSeekBar.setOnSeekBarChangeListener(new BitrateSeekListener(this));

        playText = (TextView)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_play_and_pause_text);
        elapsedTimeText = (TextView)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_elapsed_time);
        watchCountText = (TextView)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_watch_count);
        commentCountText = (TextView)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_count);
        // The adapter shares the caller's comment list, so refreshComments only needs to notify it
        // after the list changes.
        commentAdapter = new CommentListAdapter(context, comments);
        commentListView = (ListView)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list);
        commentListView.setAdapter(commentAdapter);

        // alignCameraPreview acts only while the flipper's current child is the control frame.
        viewFlipper = (ViewAnimator)findViewById(R.id.niconico_sdk_prefix_livemenuview_view_flipper);
        ((ImageButton)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_back))
        .setOnClickListener(new PreviousViewFlipTask(this, this));
        ((ToggleButton)this.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_change))
        .setOnCheckedChangeListener(new CommentSwitchListener(this));

        // When the session config disables the camera or comments, the matching boxes are set to
        // GONE, so they take no space in the layout.
        if (!session.getConfig().isCameraAvailable()) {
            findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_toggle_box).setVisibility(View.GONE);
            findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_preview_box).setVisibility(View.GONE);
        }
        if (!session.getConfig().isCommentAvailable()) {
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_toggle_box).setVisibility(View.GONE);
        }
        // When exactly one of camera and comments is available, the two boxes are reweighted so
        // the side that still holds a feature gets 2.5 against 1.5. For example, with the camera
        // off and comments on, the camera/mic box gets 1.5 and the comment box gets 2.5. When both
        // or neither are available, the layout's own weights stay.
        if (!session.getConfig().isCameraAvailable() && session.getConfig().isCommentAvailable()) {
            applyWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_mic_box), 1.5f);
            applyWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_and_list_box), 2.5f);
        } else if (session.getConfig().isCameraAvailable() && !session.getConfig().isCommentAvailable()) {
            applyWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_camera_mic_box), 2.5f);
            applyWeight(findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_and_list_box), 1.5f);
        }

        // The view_info text acts as a marker. When it equals the sw600 tag string, the adapter is
        // locked to show both VPos and number, the column switch is hidden, and the number and
        // time labels are made visible.
        TextView viewInfo = (TextView)findViewById(R.id.niconico_sdk_prefix_livemenuview_view_info);
        if (context.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_view_info_sw600_tag)
                .equals(viewInfo.getText())) {
            commentAdapter.resetDisplayMode();
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_change).setVisibility(View.GONE);
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_number).setVisibility(View.VISIBLE);
            findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_time).setVisibility(View.VISIBLE);
        }

        connectStateText = (TextView)findViewById(R.id.niconico_sdk_prefix_livemenuview_connect_state);

        // The outside area gets a guarded click as well, so taps on it are ignored during
        // animation.
        findViewById(R.id.niconico_sdk_prefix_livemenuview_outside_area)
                .setOnClickListener(new OutsideAreaClickListener(this, this));
    }

    /**
     * ON AIR、OFF AIR 状態の表示切り替え
     *
     * @param state 接続状態
     */
    public void setConnectionState(final int state) {
        // OFF_AIR and RECONNECTING share the off-air background color and differ only in their
        // text. Any other state falls to default and leaves the label unchanged.
        switch (state) {
            case PublishState.ConnectState.ON_AIR:
                connectStateText.setBackgroundColor(context.getResources().getColor(
                        R.color.niconico_sdk_prefix_red));
                connectStateText.setText(context.getResources().getString(
                        R.string.niconico_sdk_prefix_livemenuview_on_air));
                break;
            case PublishState.ConnectState.OFF_AIR:
                connectStateText.setBackgroundColor(context.getResources().getColor(
                        R.color.niconico_sdk_prefix_livemenuview_offair));
                connectStateText.setText(context.getResources().getString(
                        R.string.niconico_sdk_prefix_livemenuview_off_air));
                break;
            case PublishState.ConnectState.RECONNECTING:
                connectStateText.setBackgroundColor(context.getResources().getColor(
                        R.color.niconico_sdk_prefix_livemenuview_offair));
                connectStateText.setText(
                        context.getResources().getString(R.string.niconico_sdk_prefix_livemenuview_recconecting));
                break;
            default:
                break;
        }

    }

    /**
     * 各種表示の更新を行う.
     *
     * @param status 最新の番組情報
     * @param measuredTimeMilliSeconds 計測時間（ミリ秒）
     * @param pausePublish 放送の再生/一時停止状態を表すフラグ
     * @param cameraStart カメラの開始/終了状態を表すフラグ
     * @param micStart マイクの開始/終了状態を表すフラグ
     * @param commentState コメントのON/OFF状態を表すフラグ
     * @param gain マイクGain
     * @param bitrate 配信ビットレート
     */
    public void updateStatus(final ProgramStatus status,
            final long measuredTimeMilliSeconds,
            final boolean pausePublish,
            final boolean cameraStart,
            final boolean micStart,
            final boolean commentState,
            final int gain,
            final int bitrate) {
        // status must be non-null, because it is read without a check.
        elapsedTimeText.setText(TimeFormat.format(measuredTimeMilliSeconds));
        watchCountText.setText(String.valueOf(status.getWatchCount()));
        commentCountText.setText(String.valueOf(status.getCommentCount()));
        // The play toggle is checked while publishing. A paused broadcast therefore unchecks it,
        // and the label shows the play string instead of the pause string.
        playToggle.setChecked(!pausePublish);
        final Resources resources = getResources();
        if (pausePublish) {
            playText.setText(resources.getString(R.string.niconico_sdk_prefix_livemenuview_publish_play));
        } else {
            playText.setText(resources.getString(R.string.niconico_sdk_prefix_livemenuview_publish_pause));
        }
        // The camera-off message is hidden only when alignCameraPreview last succeeded and the
        // camera is started. For example, with the preview placed but the camera stopped, the
        // message is shown again.
        if (cameraPreviewVisible && cameraStart) {
            if (cameraOffView.getVisibility() != View.GONE) {
                cameraOffView.setVisibility(View.GONE);
            }
        } else {
            if (cameraOffView.getVisibility() != View.VISIBLE) {
                cameraOffView.setVisibility(View.VISIBLE);
            }
        }

        // setChecked does not reach the toggles' click listeners, so these status refreshes never
        // send a toggle request back to the listener.
        cameraToggle.setChecked(cameraStart);
        micToggle.setChecked(micStart);
        commentToggle.setChecked(commentState);
        // gain and bitrate are passed as raw progress values, and each SeekBar clamps them to its
        // own range.
        micGainSeekBar.setProgress(gain);
        bitrateSeekBar.setProgress(bitrate);
    }

    /**
     * カメラボタンの有効無効を切り替える.
     *
     * @param isEnabled カメラボタンを有効にする場合は{@code true}
     */
    public void setCameraEnabled(boolean isEnabled) {
        // Changes only whether the button is enabled; its checked state is left to updateStatus.
        cameraToggle.setEnabled(isEnabled);
    }

    @Override
    public boolean canRun() {
        // Shared guard for every ClickTask built in the constructor. It returns false while a show
        // or hide animation runs, or while the session status reports interaction blocked.
        return !(animating || session.getStatus().isInteractionBlocked());
    }

    /**
     * カメラプレビューの表示位置調整.
     *
     * 画面内で最も大きい SurfaceView を探し、その上でのメニュー内プレビュー領域の位置をリスナに通知する。
     */
    public void alignCameraPreview() {
        // Runs only while the control frame is the flipper's current child. While the comment list
        // is showing, nothing is measured and cameraPreviewVisible keeps its last value.
        if (viewFlipper.getCurrentView().getId() == R.id.niconico_sdk_prefix_livemenuview_control_frame) {
            SurfaceView cameraPreviewSurfaceView = (SurfaceView)findViewById(
                    R.id.niconico_sdk_prefix_livemenuview_camera_preview_surface_view);
            // Screen coordinates of the menu's own preview surface, used as the target rectangle.
            int[] cameraPreviewLocation = new int[2];
            cameraPreviewSurfaceView.getLocationOnScreen(cameraPreviewLocation);

            SurfaceView largestSurfaceView = null;
            int maxSize = 0;

            // Breadth-first walk of the activity's content view tree that picks the SurfaceView
            // with the largest area, skipping the menu's own preview surface. Only a strictly
            // larger area replaces the current pick. So ties keep the first surface found, and a
            // surface with zero area is never chosen because maxSize starts at 0.
            Queue<View> queue = new ArrayDeque<View>();
            queue.add(((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content));
            while (queue.size() > 0) {
                View view = queue.poll();
                if (view instanceof SurfaceView && view != cameraPreviewSurfaceView) {
                    SurfaceView surfaceView = (SurfaceView)view;
                    if (view.getWidth() * view.getHeight() > maxSize) {
                        largestSurfaceView = surfaceView;
                        maxSize = view.getWidth() * view.getHeight();
                    }
                }
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup)view;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        queue.add(viewGroup.getChildAt(i));
                    }
                }
            }

            // If no other SurfaceView exists, the preview is marked not visible, so updateStatus
            // keeps the camera-off message shown.
            if (largestSurfaceView == null) {
                Logger.postReleaseWarn("SurfaceView not found.");
                cameraPreviewVisible = false;
            } else {
                int[] largestSurfaceViewLocation = new int[2];
                largestSurfaceView.getLocationOnScreen(largestSurfaceViewLocation);
                int surfaceWidth = largestSurfaceView.getWidth();
                int surfaceHeight = largestSurfaceView.getHeight();
                // The preview must fit inside the host surface at the right and bottom edges. For
                // example, a 1280-wide surface at x 0 cannot hold a 320-wide preview at x 1000,
                // since 1280 < 1320.
                if (surfaceWidth + largestSurfaceViewLocation[0] < cameraPreviewLocation[0] + cameraPreviewSurfaceView.getWidth()
                        || surfaceHeight + largestSurfaceViewLocation[1] < cameraPreviewLocation[1]
                                + cameraPreviewSurfaceView.getHeight()) {
                    Logger.postReleaseInfo("SurfaceView too small to show the camera preview in the menu.");
                    cameraPreviewVisible = false;
                } else {
                    // Requires listener to be set. On success the message becomes INVISIBLE,
                    // keeping its space, and the listener receives the preview rectangle relative
                    // to the host surface's top-left corner. For example, a preview at (900, 300)
                    // over a surface at (0, 100) is reported at (900, 200).
                    cameraOffView.setVisibility(View.INVISIBLE);
                    listener.onPreviewRectChanged(cameraPreviewLocation[0] - largestSurfaceViewLocation[0],
                            cameraPreviewLocation[1] - largestSurfaceViewLocation[1],
                            cameraPreviewSurfaceView.getWidth(),
                            cameraPreviewSurfaceView.getHeight());
                    cameraPreviewVisible = true;
                }
            }
        }
    }

    /**
     * コメントリストの更新を行う.
     *
     * 新たに取得したコメントリストを元に画面を更新する。
     */
    public void refreshComments() {
        // The adapter reads the shared list directly, so notifying it is enough to draw newly
        // added comments.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * リスナをセットする.
     *
     * メニュー画面からのリクエストを通知するリスナをセットする。
     *
     * @param listener リスナ
     */
    public void setSdkLiveMenuLandscapeViewListener(LiveMenuViewListener listener) {
        // Also gates the animation callbacks. With no listener, onAnimationStart and
        // onAnimationEnd still update animating but skip the wasShown bookkeeping.
        this.listener = listener;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Clearing animating lets guarded clicks run again.
        animating = false;
        if (listener != null) {
            // If the view is shown when the animation ends, wasShown is set and the listener is
            // told the show finished. The preview is then realigned when the camera is available.
            if (isShown()) {
                wasShown = true;
                listener.onAnimationShown();
                if (session.getConfig().isCameraAvailable()) {
                    alignCameraPreview();
                }
            }
            // onAnimationStart with a listener always leaves wasShown false. So this branch runs
            // when the view is not shown at the end of the animation.
            if (!wasShown) {
                listener.onAnimationHidden();
            }
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        // Set before the listener is notified, so guarded clicks are blocked for the whole
        // animation.
        animating = true;
        if (listener != null) {
            listener.onAnimationStarted();
            // If the previous animation ended with the view shown, this start counts as onReshown
            // and the flag is cleared; otherwise onHideStarted is called. For example, the first
            // animation calls onHideStarted and ends shown, so the next start calls onReshown.
            if (wasShown) {
                wasShown = false;
                listener.onReshown();
            } else {
                listener.onHideStarted();
            }
        }
    }

    /**
     * 番組IDの設定.
     *
     * @param programId 番組ID
     */
    public void setProgramId(final String programId) {
        // Each call installs a new guarded ProgramLinkTask for the given id, replacing the program
        // id view's earlier click listener.
        final TextView programIdTextView = (TextView)findViewById(R.id.niconico_sdk_prefix_livemenuview_program_id);
        programIdTextView.setText(programId);
        programIdTextView.setOnClickListener(new ProgramLinkTask(this, this, programId));
    }

}
