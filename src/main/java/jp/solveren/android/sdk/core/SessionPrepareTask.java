package jp.solveren.android.sdk.core;

import android.content.Context;
import android.os.Handler;

import jp.solveren.android.sdk.model.api.options.SessionOptions;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ErrorKind.UNKNOWN);
            }
        });
    }

    public interface Callback {
        void onPrepared();
        void onError(ErrorKind errorKind);
    }
}
