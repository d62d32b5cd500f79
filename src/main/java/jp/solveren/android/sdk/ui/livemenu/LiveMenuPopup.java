package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

import jp.solveren.android.sdk.core.api.live.ProgramStatus;
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.ui.popup.PopupLocation;
import jp.solveren.android.sdk.ui.popup.PopupLocator;

/**
 * 放送中メニュー表示用のクラス.
 */
public final class LiveMenuPopup extends PopupWindow {

    /**
     * メニュー非表示用のリスナ
     */
    public interface MenuDismissListener {
        /**
         * メニューを閉じる処理
         */
        void onDismiss();
    }

    private final Activity activity;

    final PublishState controller;

    private final Session session;

    /**
     * 放送中メニュー画面のコントローラ.
     *
     * @param activity Activity
     * @param handler メニューを閉じる処理を実行するハンドラ
     * @param session セッションインスタンス
     * @param comments コメントリスト
     */
    public LiveMenuPopup(Activity activity, Handler handler, Session session, List<Comment> comments) {
        // The controller is built before its dismiss listener is attached, so the popup itself can
        // be closed from the controller's dismiss path.
        super(activity);
        this.activity = activity;
        this.session = session;
        this.controller = new PublishState(activity, session, comments);
        this.controller.setMenuDismissListener(new MenuDismissForwarder(this, handler));
        // Sees touches before the popup's content does. Touches above the menu hide it.
        this.setTouchInterceptor(new OutsideTouchListener(this));
        this.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets touches outside the popup reach the interceptor
        // instead of the window below.
        this.setFocusable(true);
        this.setBackgroundDrawable(null);
    }

    /**
     * メニューを表示する
     */
    public void showMenu() {
        // The controller's view is attached again on each show, and PopupLocator measures that
        // same view for gravity and offset.
        this.setContentView(controller.getContentView());
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupLocation menuParams = PopupLocator.locate(activity, controller.getContentView());
        // The popup is anchored to the activity's content view. Width is MATCH_PARENT and height
        // is WRAP_CONTENT.
        showAtLocation((View)activity.findViewById(android.R.id.content), menuParams.getGravity(), menuParams.getX(),
                menuParams.getY());
        // Runs after showAtLocation, so the content view is already attached when the controller
        // is told.
        controller.onMenuShown();
    }

    /**
     * マイクGainの設定.
     *
     * @param gain マイクGain値.
     */
    public void setGain(int gain) {
        controller.setGain(gain);
    }

    /**
     * ProgramIdをメニュー画面に表示する
     *
     * @param programId ProgramId
     */
    public void setProgramId(final String programId) {
        controller.setProgramId(programId);
    }

    /**
     * 各種ステータスを更新する.
     *
     * @param status 最新の番組情報
     * @param measuredTimeMilliSeconds 放送経過時間（ミリ秒）
     * @param pausePublish 放送の再生/一時停止状態を表すフラグ
     * @param cameraStart カメラの開始/終了状態を表すフラグ
     * @param micStart マイクの開始/終了状態を表すフラグ
     * @param commentState コメントのON/OFF状態を表すフラグ
     * @param gain マイクGain
     * @param state 配信ビットレート
     */
    public void updateStatus(ProgramStatus status, long measuredTimeMilliSeconds, boolean pausePublish,
            boolean cameraStart, boolean micStart, boolean commentState,
            float gain, SdkSessionManager.Bitrate state) {
        controller.updateStatus(status, measuredTimeMilliSeconds,
                pausePublish, cameraStart, micStart, commentState, gain, state);
    }

    /**
     * メニュー画面のリスナをセットする.
     *
     * @param listener 各種アクションへのリスナ
     */
    public void setListener(PublishState.Listener listener) {
        controller.setListener(listener);
    }

    /**
     * メニュー画面を非表示にする.
     */
    public void hideMenu() {
        // The popup is not dismissed here. The controller reports back through
        // MenuDismissForwarder, which posts the actual dismiss.
        controller.hideMenu();
    }

    /**
     * ポップアップを閉じる.
     *
     * <p>
     * The popup's own closing (the back key, a touch outside its window) hides the menu first, as
     * {@link #hideMenu()} does; the popup closes once that hide has ended.
     * </p>
     */
    @Override
    public void dismiss() {
        if (controller.hidden) {
            super.dismiss();
        } else {
            controller.hideMenu();
        }
    }

    /**
     * メニュー画面の表示を更新する.
     */
    public void updateMenu() {
        controller.updateMenu();
    }

    /**
     * メニュー画面のViewを取得する.
     */
    public View getMenuView() {
        return controller.getMenuView();
    }

    /**
     * メニューを解放する.
     */
    public void releaseMenu() {
        controller.releaseMenu();
    }

}
