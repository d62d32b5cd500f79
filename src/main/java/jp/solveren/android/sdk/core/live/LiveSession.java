/*
 * Exposes a session's camera and comment settings and a busy flag through two nested read-only
 * views.
 */
package jp.solveren.android.sdk.core.live;

/**
 * 縦向き配信メニューから見たセッション（SessionContext が実装する）。
 *
 */
public interface LiveSession {

    interface Config {
        boolean isCameraEnabled();

        boolean isCommentEnabled();
    }

    interface State {
        boolean isBusy();
    }

    Config getConfig();

    State getState();
}
