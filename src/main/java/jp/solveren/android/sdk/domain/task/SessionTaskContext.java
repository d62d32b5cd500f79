/*
 * Runs one piece of work on a new background thread and marks the session busy while it runs. The
 * outcome is posted to the caller's Handler. There busy is cleared and then onSuccess or onFailure
 * is called.
 */
package jp.solveren.android.sdk.domain.task;

import android.os.Handler;

import jp.solveren.android.sdk.model.session.SessionContext;

/**
 * 画面のタスクを UI スレッドの外で動かす。動いている間はセッションを busy にし、結果は Handler で返す。
 *
 * @param <T> タスクの結果の型
 */
public final class SessionTaskContext<T> {

    /** UI スレッドの外で行う処理 */
    public interface Work<T> {
        T run() throws Exception;
    }

    /** UI スレッドで受け取る結果 */
    public interface Result<T> {
        void onSuccess(T value);

        void onFailure(Exception e);
    }

    private final SessionContext model;

    public SessionTaskContext(SessionContext model) {
        this.model = model;
    }

    public void run(final Handler handler, final Work<T> work, final Result<T> result) {
        // Busy is set before the thread starts, so the session already reads as busy when run
        // returns.
        model.getState().setBusy(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                T value = null;
                Exception error = null;
                try {
                    value = work.run();
                } catch (Exception e) {
                    error = e;
                }
                // These are copied into final locals so the posted Runnable can capture them.
                final T v = value;
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Busy is cleared before the callback, so the callback sees an idle
                        // session. A null result from work still goes to onSuccess.
                        model.getState().setBusy(false);
                        if (e == null) {
                            result.onSuccess(v);
                        } else {
                            result.onFailure(e);
                        }
                    }
                });
            }
        }).start();
    }
}
