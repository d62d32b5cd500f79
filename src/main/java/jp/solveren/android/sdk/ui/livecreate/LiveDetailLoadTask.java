/*
 * Loads whether the user may broadcast and, when a program is already on air, that program's
 * details in one work step, then reports through Callback via SessionTaskContext with the given
 * Handler. setCallback must come before execute, which calls the callback at once. On success the
 * callbacks follow a fixed order: categories, loaded, the optional resumable program, initialized,
 * finished. Both failure and a refused broadcast go to onError instead, and neither sends
 * onLoadingFinished.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.program.Broadcastable;
import jp.solveren.android.sdk.program.ProgramClient;
import jp.solveren.android.sdk.program.ProgramInfo;

/**
 * 番組 API から、配信できるか、カテゴリ、再開できる番組を読み込む。
 */
final class LiveDetailLoadTask {

    interface Callback {
        void onLoaded();

        void onCategoriesLoaded(List<Category> categoryList);

        void onResumableProgramLoaded(ProgramInfo programInfo);

        void onError(ErrorKind errorKind);

        void onLoadingStarted();

        void onInitialized();

        void onLoadingFinished();
    }

    /** 読み込んだもの */
    static final class Detail {
        /**
         * Assigned first in the work step; onSuccess reads it without a null check.
         */
        Broadcastable broadcastable;

        /**
         * Null when nothing is on air; when set, the success path proceeds even if broadcasting is
         * not allowed.
         */
        ProgramInfo resumable;
    }

    private final Handler handler;

    private final SessionTaskContext<Detail> taskContext;

    /**
     * Set after construction through setCallback; execute needs it in place first.
     */
    private Callback callback;

    LiveDetailLoadTask(Context context, SessionContext model, Handler handler, SessionTaskContext<Detail> taskContext) {
        this.handler = handler;
        this.taskContext = taskContext;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void execute() {
        callback.onLoadingStarted();
        taskContext.run(handler, new SessionTaskContext.Work<Detail>() {
            @Override
            public Detail run() throws Exception {
                ProgramClient client = SdkSessionManager.getInstance().getProgramClient();
                Detail detail = new Detail();
                detail.broadcastable = client.getBroadcastable();
                // An on-air program id means an existing program can be resumed, so its details
                // are fetched in the same work step.
                String onAir = detail.broadcastable.getOnAirProgramId();
                if (onAir != null) {
                    detail.resumable = client.getProgram(onAir);
                }
                return detail;
            }
        }, new SessionTaskContext.Result<Detail>() {
            @Override
            public void onSuccess(Detail detail) {
                // 再開できる番組がなく配信もできなければ、理由を同じ名前のエラーの種類で知らせる
                if (detail.resumable == null && !detail.broadcastable.isBroadcastable()) {
                    // The reason string gets a LIVE_ prefix to look up the error kind, so reason
                    // FOO gives LIVE_FOO; all later callbacks are skipped.
                    callback.onError(ErrorKind.named("LIVE_" + detail.broadcastable.getReason()));
                    return;
                }
                // Categories go out before the resumable program, so a handler for that program
                // can find its category among them.
                callback.onCategoriesLoaded(detail.broadcastable.getCategories());
                callback.onLoaded();
                if (detail.resumable != null) {
                    callback.onResumableProgramLoaded(detail.resumable);
                }
                callback.onInitialized();
                callback.onLoadingFinished();
            }

            @Override
            public void onFailure(Exception e) {
                // Any exception from the work step is mapped to an error kind here.
                callback.onError(ErrorKind.of(e));
            }
        });
    }
}
