/*
 * Shows the live-create screen in its own SdkContainerView and reacts to that screen's callbacks.
 * A create request or a resume loads a ProgramInfo off the screen, then hides the screen and only
 * starts publishing once the hide animation ends. The pending step sits in afterHidden, set by
 * hideThen and run once by onHidden. A login request uses the same path: hide, authenticate, then
 * show a new screen. The show and hide callbacks are passed on to SdkSessionManager.
 */
package jp.solveren.android.sdk.ui.container;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.lib.api.account.UserInfo;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.ui.dialog.ErrorDialog;
import jp.solveren.android.sdk.ui.dialog.MessageDialog;
import jp.solveren.android.sdk.ui.livecreate.SdkLiveCreateView;

/**
 * 生放送作成画面を SdkContainerView に出し、その通知を受けて番組を作成（または再開）し、配信の準備へ進む。
 *
 */
public final class PublishViewController implements SdkLiveCreateView.Listener, SdkContainerView.Listener {

    private final Activity activity;

    private final SessionContext model;

    private final SdkContainerView container;

    /**
     * The current screen; show replaces it with a new instance each time.
     */
    private SdkLiveCreateView view;

    // 隠れ終わったら行うこと（配信の準備かログイン）
    private Runnable afterHidden;

    /**
     * The container is created here but only attached to a window when show runs.
     */
    public PublishViewController(Activity activity, SessionContext model) {
        this.activity = activity;
        this.model = model;
        container = new SdkContainerView(activity);
        container.setListener(this);
    }

    /**
     * 新しい画面を出す（入力は SessionContext の下書きに残っている）。表示中なら何もしない
     */
    public boolean show() {
        // A parent means the screen is still in the container, which removes it only after the
        // hide animation ends, so a show during that animation is refused.
        if (view != null && view.getParent() != null) {
            return false;
        }
        view = new SdkLiveCreateView(activity, model);
        view.setSdkLiveCreateViewListener(this);
        container.show(view);
        return true;
    }

    public void hide() {
        // container.hide sets GONE at once, so a second call during the animation does nothing and
        // onViewWillHide is not sent twice.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            SdkSessionManager.getInstance().onViewWillHide();
            container.hide(view);
        }
    }

    private void hideThen(Runnable next) {
        // Stored before hide so that onHidden finds it; if hide does nothing because the screen is
        // not visible, it waits for the next onHidden.
        afterHidden = next;
        hide();
    }

    private void hideThenPublish(final ProgramInfo program) {
        hideThen(new Runnable() {
            @Override
            public void run() {
                SdkSessionManager.getInstance().preparePublishing(program);
            }
        });
    }

    @Override
    public void onHidden(View screen) {
        SdkSessionManager.getInstance().onViewDidHide();
        if (afterHidden != null) {
            // Cleared before running, so a step that leads to another hide does not run again.
            Runnable next = afterHidden;
            afterHidden = null;
            next.run();
        }
    }

    @Override
    public void onShowing() {
        SdkSessionManager.getInstance().onViewWillShow();
    }

    @Override
    public void onShown() {
        SdkSessionManager.getInstance().onViewDidShow();
    }

    /** 隠してログインし、できたらもう一度出す。できなければエラーを出す */
    @Override
    public void onLoginRequired() {
        // Authentication starts only after the screen is gone; on success show builds a fresh
        // screen.
        hideThen(new Runnable() {
            @Override
            public void run() {
                SdkSessionManager.getInstance().authenticate(new SdkSessionManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticated(UserInfo user) {
                        show();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        ErrorDialog.create(activity, model, ErrorKind.UNKNOWN).show();
                    }
                });
            }
        });
    }

    @Override
    public void onErrorMessage(String message) {
        MessageDialog.create(activity, model, message, null).show();
    }

    @Override
    public void onCreateRequested(final Category category, final String title, final String description, final List<Tag> tagList,
            boolean cameraEnabled, boolean micEnabled, final boolean timeShiftEnabled, final boolean communityAndChannelOnlyEnabled) {
        // The Handler is tied to the calling thread's looper; createProgram runs in the Work.
        new SessionTaskContext<ProgramInfo>(model).run(new Handler(), new SessionTaskContext.Work<ProgramInfo>() {
            @Override
            public ProgramInfo run() throws Exception {
                return SdkSessionManager.getInstance().getProgramClient().createProgram(title, description, category, tagList,
                        timeShiftEnabled, communityAndChannelOnlyEnabled);
            }
        }, new SessionTaskContext.Result<ProgramInfo>() {
            @Override
            public void onSuccess(ProgramInfo program) {
                // The ID is stored before hiding so that a later onFinished(true) can load this
                // program again.
                model.getState().setProgramId(program.getId());
                hideThenPublish(program);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the screen stays shown and only its loading state is removed.
                view.hideLoading();
                ErrorDialog.create(activity, model, ErrorKind.of(e)).show();
            }
        });
    }

    /** 再開なら再開する番組を読み込んでから隠す。それ以外はそのまま隠す */
    @Override
    public void onFinished(boolean resumed) {
        final String programId = model.getState().getProgramId();
        // Not a resume, or no stored program ID: the screen is just hidden and nothing is
        // published.
        if (!resumed || programId == null) {
            hide();
            return;
        }
        // Loading stays shown on success because the whole screen is hidden then.
        view.showLoading();
        new SessionTaskContext<ProgramInfo>(model).run(new Handler(), new SessionTaskContext.Work<ProgramInfo>() {
            @Override
            public ProgramInfo run() throws Exception {
                return SdkSessionManager.getInstance().getProgramClient().getProgram(programId);
            }
        }, new SessionTaskContext.Result<ProgramInfo>() {
            @Override
            public void onSuccess(ProgramInfo program) {
                hideThenPublish(program);
            }

            @Override
            public void onFailure(Exception e) {
                view.hideLoading();
                ErrorDialog.create(activity, model, ErrorKind.of(e)).show();
            }
        });
    }

    @Override
    public void onCancelled() {
        hide();
    }

    @Override
    public void onReset() {
    }
}
