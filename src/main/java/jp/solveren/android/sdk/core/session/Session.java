/*
 * Adds availability flags beside the inherited enabled flags, and an interaction-blocked status
 * beside the busy state; getConfig narrows to the extended Config.
 */
package jp.solveren.android.sdk.core.session;

import jp.solveren.android.sdk.core.live.LiveSession;

/**
 * 配信メニューから見たセッション（SessionContext が実装する）。
 *
 */
public interface Session extends LiveSession {

    interface Config extends LiveSession.Config {
        boolean isCameraAvailable();

        boolean isCommentAvailable();
    }

    interface Status {
        boolean isInteractionBlocked();
    }

    Config getConfig();

    Status getStatus();
}
