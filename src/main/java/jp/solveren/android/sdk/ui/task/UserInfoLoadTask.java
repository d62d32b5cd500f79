/*
 * Loads the signed-in user's nickname through the given SessionTaskContext and reports the outcome
 * on the given Handler. The work fetches the user from SdkSessionManager's user client and wraps
 * only the nickname in a UserInfo. On success the callback's onLoaded receives it; on any
 * exception the callback's onError receives ErrorKind.of(e). setCallback must be called before
 * execute, because both results call the stored callback directly.
 */
package jp.solveren.android.sdk.ui.task;

import android.os.Handler;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.model.api.user.UserInfo;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;

/**
 * ログイン中のユーザーを UI スレッドの外で読み込み、onLoaded か onError を Handler で一度だけ返す。
 *
 */
public final class UserInfoLoadTask {

    public interface Callback {
        void onLoaded(UserInfo userInfo);

        void onError(ErrorKind errorKind);
    }

    /**
     * Passed to the task context so that the success or failure result is handed back through it.
     */
    private final Handler handler;

    private final SessionTaskContext<UserInfo> taskContext;

    private Callback callback;

    public UserInfoLoadTask(SessionContext model, Handler handler, SessionTaskContext<UserInfo> taskContext) {
        this.handler = handler;
        this.taskContext = taskContext;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        // The Work runs first and the Result then gets either its value or the exception it threw.
        taskContext.run(handler, new SessionTaskContext.Work<UserInfo>() {
            @Override
            public UserInfo run() throws Exception {
                // Keeps only the nickname; no other profile field reaches the UserInfo.
                return new UserInfo(SdkSessionManager.getInstance().getUserClient().getUser().getNickname());
            }
        }, new SessionTaskContext.Result<UserInfo>() {
            @Override
            public void onSuccess(UserInfo value) {
                callback.onLoaded(value);
            }

            @Override
            public void onFailure(Exception e) {
                // The exception is turned into an ErrorKind, so the callback never sees the raw
                // exception.
                callback.onError(ErrorKind.of(e));
            }
        });
    }
}
