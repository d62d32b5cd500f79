/*
 * Builds the live-broadcast creation screen from a layout, wires its inputs and buttons to this
 * package's listener classes, and keeps its state in the shared SessionContext model. When the
 * view starts animating into sight it shows loading and asks SdkSessionManager for a live-support
 * check. LiveCreateCallback, StartLiveCallback, LiveDetailCallback and UserInfoCallback then
 * prepare the session, fill the fields from the draft and hide loading. The flags pendingInit,
 * resuming and collapsing are package fields that those helpers read and set directly. The draft
 * and device settings are written back through the static store methods, and outside code learns
 * of progress through the Listener.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.state.draft.LiveDraft;
import jp.solveren.android.sdk.ui.SdkViewHost;
import jp.solveren.android.sdk.ui.task.UserInfoLoadTask;

/**
 * 生放送作成・開始UIです
 * 
 */
public final class SdkLiveCreateView extends LinearLayout implements SdkViewHost.Interactable {

    // //////////////////////////////////////////////////////////////////////////////
    // インタフェース

    public interface Listener {

        /**
         * 表示前の通知
         */
        void onShowing();

        /**
         * 表示後の通知
         */
        void onShown();

        /**
         * ログインが必要
         */
        void onLoginRequired();

        /**
         * エラーメッセージの通知
         */
        void onErrorMessage(String message);

        /**
         * 生放送作成リクエスト
         */
        void onCreateRequested(Category category, String title, String description, List<Tag> tagList, boolean cameraEnabled, boolean micEnabled, boolean timeShiftEnabled, boolean communityAndChannelOnlyEnabled);

        /**
         * 完了の通知
         */
        void onFinished(boolean resumed);

        /**
         * ユーザーキャンセルの通知
         */
        void onCancelled();

        /**
         * Viewがリセットされたことの通知
         */
        void onReset();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // 非公開変数定義

    // 外部から渡されるリスナー
    Listener listener;

    // 内製のモデルクラス
    final SessionContext model;

    // アニメーション中か
    private boolean animating;

    // 表示の通知を済ませたか
    private boolean viewShown;

    // 初期状態か
    boolean pendingInit = true;

    // コンテキスト
    final Context context;

    // 生放送ライブ再開時か
    boolean resuming;

    // キーボードコントロール用
    private final InputMethodManager inputMethodManager;

    // スクロールビュー
    final ScrollView scrollView;

    // 「編集」ボタン
    final View detailButton;

    // スクローラ
    final Scroller scroller;

    // 詳細を閉じる処理中か
    boolean collapsing = false;

    // 生放送詳細表示
    final SdkLiveDetailView detailView;

    // 詳細を閉じる処理のタスク
    final Runnable collapseRunnable = new CollapseAnimator(this);

    // 詳細を開く処理でのタスク
    final Runnable expandRunnable = new ExpandAnimator(this);

    // Twitterチェックボックス
    final SdkLiveSnsToggleButton twitterToggle;

    // ローディング画面
    final View loadingView;

    // タイトル編集用
    private final SdkLiveCreateEditText titleEdit;

    // 詳細編集用
    final SdkLiveCreateEditText descriptionEdit;

    /**
     * コンストラクタ
     */
    public SdkLiveCreateView(Context context, SessionContext sessionContext) {
        super(context);
        this.context = context;
        this.model = sessionContext;
        // The decelerating scroller only computes heights over time; toggleDetail starts it and
        // CollapseAnimator reads it, and it scrolls nothing itself.
        scroller = new Scroller(context, new DecelerateInterpolator());

        // ソフトキーボードを常に隠す
        Activity activity = (Activity) context;
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here. The window's soft keyboard is then kept hidden when the screen
        // opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns this view, so layout.findViewById and findViewById search the same tree.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.niconico_sdk_prefix_livecreateview, this);

        // The title and description fields are kept as fields because dispatchTouchEvent and the
        // collapse animation use them directly.
        titleEdit = (SdkLiveCreateEditText) findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
        descriptionEdit = (SdkLiveCreateEditText) findViewById(R.id.niconico_sdk_prefix_livedetailview_description);

        ToggleButton cameraToggle = (ToggleButton) findViewById(R.id.nicoandroid_sdk_create_live_camera_toggle);
        findViewById(R.id.nicoandroid_sdk_create_live_mic_toggle);

        findViewById(R.id.niconico_sdk_prefix_livecreateview_use_timeshift_switch);

        findViewById(R.id.niconico_sdk_prefix_livecreateview_permitted_audience_switch);

        detailView = (SdkLiveDetailView) layout.findViewById(R.id.live_edit_detail_container);

        loadingView = findViewById(R.id.niconico_sdk_prefix_loadingview);

        TextView caption = (TextView) findViewById(R.id.nicoandroid_sdk_create_live_camera_and_mic_label);
        // Without camera support the label reads mic only and the camera toggle is hidden. Later
        // code checks that toggle's visibility, so a hidden camera is not loaded from or saved as
        // enabled.
        if (sessionContext.getConfig().isCameraSupported()) {
            caption.setText(R.string.niconico_sdk_prefix_livecreateview_camera_and_mic_setting);
        } else {
            // カメラが使えない場合はマイクのみ
            caption.setText(R.string.niconico_sdk_prefix_livecreateview_mic_setting);
            cameraToggle.setVisibility(View.GONE);
        }

        // SNS共有部分
        twitterToggle = (SdkLiveSnsToggleButton) findViewById(R.id.live_create_view_twitter);
        // With Twitter sharing off, the whole share block and the bar under it are hidden. With it
        // on, the Twitter toggle gets its click listener and the Facebook button is hidden.
        if (!sessionContext.getConfig().isTwitterEnabled()) {
            // Twitter連携が無効
            sessionContext.getConfig();
            findViewById(R.id.nicoandroid_sdk_sns_share).setVisibility(View.GONE);
            findViewById(R.id.niconico_sdk_prefix_livecreateview_share_button_under_bar).setVisibility(View.GONE);
        } else {
            if (sessionContext.getConfig().isTwitterEnabled()) {
                // Twitter連携が有効
                twitterToggle.setOnClickListener(new TwitterToggleClickListener(this, this, sessionContext));
            } else {
                twitterToggle.setVisibility(View.GONE);
            }
            sessionContext.getConfig();
            // Facebookボタンは非表示
            findViewById(R.id.live_create_view_facebook).setVisibility(View.GONE);
        }

        // ヘッダー設定
        SdkLiveCreateHeader header = (SdkLiveCreateHeader) findViewById(R.id.niconico_sdk_prefix_livecreateview_header);
        // ヘッダーにリスナー設定
        header.setOnCancelListener(new LiveCreateCancelListener(this));
        // ユーザーネーム設定用
        OnClickListener onUserSettingListener = new UserSettingClickListener(this, SdkLiveCreateView.this);

        layout.findViewById(R.id.niconico_sdk_prefix_user_setting_layout).setOnClickListener(onUserSettingListener);

        // タイトル入力の監視
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));

        // 説明文入力の監視
        descriptionEdit.addTextChangedListener(new DescriptionTextWatcher(this));

        // The input method manager is used in onAnimationStart to hide the keyboard.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        scrollView = (ScrollView) layout.findViewById(R.id.niconico_sdk_prefix_livecreateview_all_layout);

        // The debug-mode label stays visible unless the session manager reports release mode.
        if (SdkSessionManager.getInstance().isReleaseMode()) {
            TextView text = (TextView) layout.findViewById(R.id.niconico_sdk_prefix_debug_mode_text_view);
            text.setVisibility(View.GONE);
        }

        detailButton = findViewById(R.id.niconico_sdk_prefix_live_create_edit_detail);
        detailButton.setOnClickListener(new DetailToggleClickListener(this, SdkLiveCreateView.this));

        // viewShown starts false so that onShowing and onShown can fire on the first appearance.
        viewShown = false;
        resuming = false;
    }

    /**
     * タイトルの検証結果に応じてエラー表示を切り替える
     */
    static void showTitleValidationError(SdkLiveCreateView view, LiveInputValidator.Result result) {
        // An over-length or invalid-characters result leaves exactly one of the two title error
        // views visible. Any other result type hides both.
        View lengthOverError = view.findViewById(R.id.nicoandroid_sdk_create_live_title_length_over_error);
        View invalidCharactersError = view.findViewById(R.id.nicoandroid_sdk_create_live_title_invalid_characters_error);
        switch (result.getType()) {
            case UPLOAD_VALIDATION_TITLE_OVER:
                // Visibility is only changed when it differs, so a repeated result of the same
                // type leaves the views untouched.
                if (lengthOverError.getVisibility() != View.VISIBLE) {
                    lengthOverError.setVisibility(View.VISIBLE);
                }
                if (invalidCharactersError.getVisibility() != View.GONE) {
                    invalidCharactersError.setVisibility(View.GONE);
                }
                break;
            case UPLOAD_VALIDATION_TITLE_INVALID_CHARACTERS:
                if (lengthOverError.getVisibility() != View.GONE) {
                    lengthOverError.setVisibility(View.GONE);
                }
                if (invalidCharactersError.getVisibility() != View.VISIBLE) {
                    invalidCharactersError.setVisibility(View.VISIBLE);
                }
                break;
            default:
                view.hideTitleErrors();
                break;
        }
    }

    /**
     * xy座標でViewを指定しそのViewがそこに存在するかを返す
     */
    private static boolean isPointInside(View view, int x, int y) {
        // getGlobalVisibleRect fills the rect with only the visible part of the view in window
        // coordinates, so a partly clipped field counts only its shown area.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    /**
     * 説明文の検証結果に応じてエラー表示を切り替える
     */
    static void showDescriptionValidationError(SdkLiveCreateView view, LiveInputValidator.Result result) {
        // Same pattern as the title check, applied to the description's over-length and
        // invalid-characters error views.
        View lengthOverError = view.findViewById(R.id.nicoandroid_sdk_create_live_description_length_over_error);
        View invalidCharactersError = view.findViewById(R.id.nicoandroid_sdk_create_live_description_invalid_characters_error);
        switch (result.getType()) {
            case UPLOAD_VALIDATION_DESCRIPTION_OVER:
                if (lengthOverError.getVisibility() != View.VISIBLE) {
                    lengthOverError.setVisibility(View.VISIBLE);
                }
                if (invalidCharactersError.getVisibility() != View.GONE) {
                    invalidCharactersError.setVisibility(View.GONE);
                }
                break;
            case UPLOAD_VALIDATION_DESCRIPTION_INVALID_CHARACTERS:
                if (lengthOverError.getVisibility() != View.GONE) {
                    lengthOverError.setVisibility(View.GONE);
                }
                if (invalidCharactersError.getVisibility() != View.VISIBLE) {
                    invalidCharactersError.setVisibility(View.VISIBLE);
                }
                break;
            default:
                view.hideDescriptionErrors();
                break;
        }
    }

    /**
     * 生放送情報で描画しようとする初期化処理群
     */
    final void bindDetailFields() {

        // Every field below is set from this draft or from the device settings, so calling this
        // again, as reset does, overwrites whatever the user typed.
        LiveDraft detail = model.getDraftStore().getDraft();

        // タイトル
        titleEdit.setText(LiveInputValidator.formatTitle(detail.getTitle()));

        // 説明文
        descriptionEdit.setText(LiveInputValidator.formatDescription(detail.getDescription()));

        // タイムシフト予約の有効・無効を切り替えるスイッチ
        Switch timeShift = (Switch) findViewById(R.id.niconico_sdk_prefix_livecreateview_use_timeshift_switch);
        timeShift.setChecked(detail.isTimeShiftEnabled());

        // コミュ限定の有効・無効を切り替えるスイッチ
        Switch communityOnly = (Switch) findViewById(R.id.niconico_sdk_prefix_livecreateview_permitted_audience_switch);
        communityOnly.setChecked(detail.isCommunityOnly());

        // 詳細が開いているかどうかの状態をリセットする
        if (detail.isDetailExpanded()) {
            expandDetail();
        } else {
            // A collapsed draft hides the detail view at once, without the scroller animation;
            // collapseDetail only points the arrow down.
            detailView.setVisibility(View.GONE);
            collapseDetail();
        }

        ToggleButton cameraToggle = (ToggleButton) findViewById(R.id.nicoandroid_sdk_create_live_camera_toggle);

        ToggleButton microPhoneToggle = (ToggleButton) findViewById(R.id.nicoandroid_sdk_create_live_mic_toggle);
        // The camera state is applied only when the toggle is visible, that is, when the config
        // supports a camera.
        if (cameraToggle.getVisibility() == View.VISIBLE) {
            cameraToggle.setChecked(model.getState().getDeviceSettings().isCameraEnabled());
        }

        // マイクのトグルボタンの状態を設定
        microPhoneToggle.setChecked(model.getState().getDeviceSettings().isMicEnabled());

        // ヘッダーの「放送を開始」のリスナーの登録
        Button headerButton = (Button) findViewById(R.id.niconico_sdk_prefix_livecreateview_header_create_button);
        // One CreateClickListener serves the header button, the main create button and the detail
        // view's start button. It replaces any ResumeClickListener that setUpResume set earlier,
        // and the labels go back to the create text.
        OnClickListener listener = new CreateClickListener(this, SdkLiveCreateView.this);
        headerButton.setOnClickListener(listener);
        headerButton.setText(R.string.niconico_sdk_prefix_livecreateview_header_button);

        // 配信開始ボタン
        Button createButton = (Button) findViewById(R.id.niconico_sdk_prefix_livecreateview_live_create_button);

        createButton.setOnClickListener(listener);
        createButton.setText(R.string.niconico_sdk_prefix_livecreateview_live_create);

        // 詳細モード
        Button detailButton = (Button) detailView.findViewById(R.id.niconico_sdk_prefix_live_create_start_button);

        detailButton.setOnClickListener(listener);
        detailButton.setText(R.string.niconico_sdk_prefix_livecreateview_live_create);
    }

    /**
     * ユーザー情報を読み込みユーザー名を表示する
     */
    final void loadUserName() {

        // Each call starts a fresh UserInfoLoadTask with a Handler bound to the calling thread's
        // looper; UserInfoCallback writes the name once it loads.
        UserInfoLoadTask userLoader = new UserInfoLoadTask(model, new Handler(), new SessionTaskContext<>(model));

        userLoader.setCallback(new UserInfoCallback(this));

        userLoader.execute();
    }

    /**
     * 生放送の詳細情報を読み込む
     */
    final void loadLiveDetail() {

        // Starts a LiveDetailLoadTask. Its LiveDetailCallback locks the inputs while loading,
        // fills them from the draft, may switch to resume mode and finally hides loading.
        LiveDetailLoadTask detailLoader = new LiveDetailLoadTask(context, model, new Handler(), new SessionTaskContext<>(model));

        detailLoader.setCallback(new LiveDetailCallback(this));

        detailLoader.execute();
    }

    /**
     * タイトル入力部分のエラーを非表示にする
     */
    final void hideTitleErrors() {
        // Both title error views end up GONE. showTitleValidationError uses this for results that
        // are neither error type.
        View title_length_over_error = findViewById(R.id.nicoandroid_sdk_create_live_title_length_over_error);
        View title_invalid_characters_error = findViewById(R.id.nicoandroid_sdk_create_live_title_invalid_characters_error);

        if (title_length_over_error.getVisibility() != View.GONE) {
            title_length_over_error.setVisibility(View.GONE);
        }

        if (title_invalid_characters_error.getVisibility() != View.GONE) {
            title_invalid_characters_error.setVisibility(View.GONE);
        }
    }

    /**
     * 説明文入力部分のエラーを非表示にする
     */
    final void hideDescriptionErrors() {
        // Description counterpart of hideTitleErrors.
        View desc_length_over_error = findViewById(R.id.nicoandroid_sdk_create_live_description_length_over_error);
        View desc_invalid_characters_error = findViewById(R.id.nicoandroid_sdk_create_live_description_invalid_characters_error);

        if (desc_length_over_error.getVisibility() != View.GONE) {
            desc_length_over_error.setVisibility(View.GONE);
        }

        if (desc_invalid_characters_error.getVisibility() != View.GONE) {
            desc_invalid_characters_error.setVisibility(View.GONE);
        }
    }

    /**
     * 入力内容と詳細の開閉状態を保存する（再開時は入力内容を保存しない）
     */
    static void storeInput(SdkLiveCreateView view) {
        // While resuming, the fields show a resumed program, so the draft is left unedited and
        // only the expanded state is saved. Otherwise a DraftUpdater built from the title field
        // and both switches is handed to the draft store's edit.
        if (!view.resuming) {
            EditText titleEdit = (EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
            Switch timeShift = (Switch) view.findViewById(R.id.niconico_sdk_prefix_livecreateview_use_timeshift_switch);
            Switch communityOnly = (Switch) view.findViewById(R.id.niconico_sdk_prefix_livecreateview_permitted_audience_switch);
            DraftUpdater updater = new DraftUpdater(view, titleEdit, timeShift, communityOnly);
            view.model.getDraftStore().edit(updater);
        }
        // This saves whether the detail view is VISIBLE right now. During a collapse it stays
        // visible until CollapseAnimator finishes and hides it.
        view.model.getDraftStore().setDetailExpanded(view.detailView.getVisibility() == View.VISIBLE);
    }

    /**
     * 詳細項目を隠す
     */
    final void collapseDetail() {
        // 矢印を下向きにする
        ImageView img = (ImageView) findViewById(R.id.niconico_sdk_prefix_live_edit_detail_arrow);
        // Only the arrow changes here; hiding the detail view is left to CollapseAnimator or to
        // bindDetailFields.
        img.setImageResource(R.drawable.niconico_sdk_prefix_arrow_down);
    }

    /**
     * 詳細項目を見せる
     */
    final void expandDetail() {
        // 詳細を表示
        detailView.setVisibility(View.VISIBLE);
        // 表示非表示切替時の矢印
        ImageView img = (ImageView) findViewById(R.id.niconico_sdk_prefix_live_edit_detail_arrow);
        img.setImageResource(R.drawable.niconico_sdk_prefix_arrow_up);
    }

    /**
     * 詳細項目の開閉を切り替える（閉じる処理中は何もしない）
     */
    static void toggleDetail(SdkLiveCreateView view) {
        // Taps during a running collapse are ignored, because collapsing stays true until
        // CollapseAnimator finishes.
        if (!view.collapsing) {
            if (view.detailView.getVisibility() == View.VISIBLE) {
                // The description field's height is pinned to its measured size while the detail
                // view's height is animated; CollapseAnimator sets it back to WRAP_CONTENT at the
                // end.
                view.descriptionEdit.getLayoutParams().height = view.descriptionEdit.getMeasuredHeight();
                view.descriptionEdit.requestLayout();
                int measuredHeight = view.detailView.getMeasuredHeight();
                // The scroller runs Y from the detail view's measured height down to 0. For a
                // 400-pixel detail view, startScroll(0, 400, 0, -400) yields heights falling from
                // 400 to 0.
                view.scroller.startScroll(0, measuredHeight, 0, -measuredHeight);
                view.post(view.collapseRunnable);
                view.collapseDetail();
                view.collapsing = true;
            } else {
                // Expanding makes the detail view visible at once and then posts expandRunnable;
                // collapsing is not set on this path.
                view.expandDetail();
                view.post(view.expandRunnable);
            }
        }
    }

    /**
     * 生放送の詳細情報を設定する
     */
    final void setLiveDetailInformation(ProgramInfo programInfo) {
        // タイトル
        EditText titleEdit = (EditText) findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
        // Only the title is written to the title field here; the remaining program details go to
        // the detail view.
        titleEdit.setText(programInfo.getTitle());
        // 詳細部分を設定
        detailView.setLiveDetailInformation(programInfo);
    }

    /**
     * 復帰の準備をします
     * 
     * @param liveId
     *            生放送ID
     */
    final void setUpResume(String liveId) {
        // resuming makes storeInput stop saving field contents to the draft, until reset clears
        // it.
        resuming = true;

        Button headerButton = (Button) findViewById(R.id.niconico_sdk_prefix_livecreateview_header_create_button);
        // One ResumeClickListener carrying the live id replaces the create listener on the header,
        // main and detail start buttons, and their labels switch to the resume text.
        OnClickListener resume = new ResumeClickListener(this, SdkLiveCreateView.this, liveId);
        headerButton.setOnClickListener(resume);

        headerButton.setText(R.string.niconico_sdk_prefix_livecreateview_header_resume);

        Button createButton = (Button) findViewById(R.id.niconico_sdk_prefix_livecreateview_live_create_button);

        createButton.setOnClickListener(resume);

        createButton.setText(R.string.niconico_sdk_prefix_livecreateview_live_resume);

        // 詳細モード
        Button startButton = (Button) findViewById(R.id.niconico_sdk_prefix_live_create_start_button);
        startButton.setOnClickListener(resume);
        startButton.setText(R.string.niconico_sdk_prefix_livecreateview_live_resume);
    }

    /**
     * カメラ・マイクの設定と詳細の開閉状態を保存する
     */
    static void storeDeviceSettings(SdkLiveCreateView view) {
        ToggleButton cameraToggle = (ToggleButton) view.findViewById(R.id.nicoandroid_sdk_create_live_camera_toggle);
        ToggleButton microPhoneToggle = (ToggleButton) view.findViewById(R.id.nicoandroid_sdk_create_live_mic_toggle);
        // A hidden camera toggle counts as off whatever its checked state, so a device without
        // camera support never stores the camera as enabled.
        view.model.getState().getDeviceSettings().setCameraEnabled(cameraToggle.getVisibility() == View.VISIBLE && cameraToggle.isChecked());
        view.model.getState().getDeviceSettings().setMicEnabled(microPhoneToggle.isChecked());
        // The device option is reset to the config's default rather than read from the screen.
        view.model.getState().getDeviceSettings().setDeviceOption(view.model.getConfig().getDefaultDeviceOption());
        view.model.getDraftStore().setDetailExpanded(view.detailView.getVisibility() == View.VISIBLE);
    }

    /**
     * (non-Javadoc)
     * 
     * @see jp.solveren.android.sdk.ui.SdkViewHost.Interactable#isInteractable()
     */
    @Override
    public final boolean isInteractable() {
        // Interaction is allowed only when no view animation is running, the session is not busy
        // and the loading overlay is GONE; an INVISIBLE overlay still blocks it.
        return (!animating && !model.getState().isBusy() && loadingView.getVisibility() == View.GONE);
    }

    /**
     * ローディング状態に表示を変更します
     */
    public final void showLoading() {
        // Showing the overlay also makes isInteractable return false until hideLoading sets it
        // GONE.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 表示状態に変更します
     */
    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 初期状態に戻して表示内容を設定し直す
     * 
     */
    public final void reset() {
        // Setting pendingInit again makes the next support check rerun the detail load instead of
        // only hiding loading. Clearing resuming lets storeInput save the draft again.
        pendingInit = true;
        resuming = false;
        twitterToggle.setChecked(false);
        // bindDetailFields restores the create listeners and labels that setUpResume replaced.
        bindDetailFields();
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is checked, and each focused field is tested against the press on its
        // own.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // The event is in this view's coordinates, the fields' rectangles in the window's.
            int[] location = new int[2];
            // For a view placed at window position (0, 120), a touch at local (50, 30) becomes
            // (50, 150), the same frame as the rectangles from getGlobalVisibleRect.
            getLocationInWindow(location);
            int x = (int) event.getX() + location[0];
            int y = (int) event.getY() + location[1];

            if (titleEdit.isFocused()) {

                if (!SdkLiveCreateView.isPointInside(titleEdit, x, y)) {

                    titleEdit.setFocusableAndInTouchMode(false);
                }
            }

            if (descriptionEdit.isFocused()) {

                if (!SdkLiveCreateView.isPointInside(descriptionEdit, x, y)) {

                    descriptionEdit.setFocusableAndInTouchMode(false);
                }
            }
        }

        // The event is always passed on, so the touch still reaches the child views after the
        // focus check.
        return super.dispatchTouchEvent(event);
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.view.View#onAnimationEnd()
     */
    @Override
    protected final void onAnimationEnd() {
        super.onAnimationEnd();

        // animating is cleared here and set in onAnimationStart; isInteractable reads it.
        animating = false;

        boolean visibility = (getVisibility() == View.VISIBLE);

        if (listener != null) {
            // viewShown is private and only set to true here. So onShown fires at most once per
            // view object, on the first animation that ends with the view VISIBLE, and is skipped
            // while no listener is set.
            if (visibility && !viewShown) {
                // 表示完了は一度だけ通知する
                listener.onShown();
                viewShown = true;
            }
        }

    }

    /**
     * (non-Javadoc)
     * 
     * @see android.view.View#onAnimationStart()
     */
    @Override
    protected final void onAnimationStart() {
        super.onAnimationStart();

        animating = true;

        // The keyboard is hidden at the start of every show or hide animation.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        boolean visibility = (getVisibility() == View.VISIBLE);

        // A visible view starts the whole load chain: it shows loading, then runs the live-support
        // check, whose LiveCreateCallback decides whether to prepare the session, load the details
        // or only hide loading. A hidden view only drops the loading overlay.
        if (visibility) {

            // onShowing is sent on each starting animation until onShown has been sent, so it can
            // fire more than once if an earlier animation ended while the view was not visible.
            if (listener != null && !viewShown) {

                listener.onShowing();
            }

            showLoading();

            // A new Handler bound to the current thread's looper is handed to the support check.
            Handler handler = new Handler();
            SdkSessionManager.getInstance().checkLiveSupport(handler, new LiveCreateCallback(this));

        } else {

            hideLoading();
        }
    }

    /**
     * 生放送作成Viewのリスナーを設定します
     * 
     * @param listener
     *            リスナー
     */
    public final void setSdkLiveCreateViewListener(Listener listener) {
        // Replaces any earlier listener; null is accepted, and onAnimationStart and onAnimationEnd
        // then skip their notifications.
        this.listener = listener;
    }
}
