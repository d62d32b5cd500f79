package jp.solveren.android.sdk.core;

import android.content.Context;
import android.os.Handler;

import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.model.api.options.SessionOptions;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.program.Broadcastable;

/**
 * Prepares the signed-in account's session for publishing off the UI thread and posts exactly one
 * result through the given Handler. It leaves the preparation state to the callback.
 */
public final class SessionPrepareTask {

    private final Context context;
    private final SessionContext model;
    private final SessionOptions options;
    private final Handler handler;
    private Callback callback;

    public SessionPrepareTask(Context context, SessionContext model, SessionOptions options, Handler handler) {
        this.context = context;
        this.model = model;
        this.options = options;
        this.handler = handler;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        // The signed-in account's API session is usable when the program API answers with its token.
        new SessionTaskContext<Broadcastable>(model).run(handler, new SessionTaskContext.Work<Broadcastable>() {
            @Override
            public Broadcastable run() throws Exception {
                return SdkSessionManager.getInstance().getProgramClient().getBroadcastable();
            }
        }, new SessionTaskContext.Result<Broadcastable>() {
            @Override
            public void onSuccess(Broadcastable value) {
                callback.onPrepared();
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(ErrorKind.of(e));
            }
        });
    }

    public interface Callback {
        void onPrepared();
        void onError(ErrorKind errorKind);
    }
}
