/*
 * One object per session, shared by the broadcast menu and the SDK screens through three
 * interfaces. It keeps the SessionConfig it is given and creates its own SessionState and
 * DraftStore, which last as long as it does.
 */
package jp.solveren.android.sdk.model.session;

import jp.solveren.android.sdk.core.live.LiveSession;
import jp.solveren.android.sdk.core.session.Session;
import jp.solveren.android.sdk.domain.config.SdkSettings;
import jp.solveren.android.sdk.model.session.state.SessionState;
import jp.solveren.android.sdk.model.session.state.draft.DraftStore;

/**
 * セッションごとのモデル。配信メニュー（Session, LiveSession）と SDK 画面（SdkSettings）にも同じものを渡す。
 *
 */
public class SessionContext implements Session, LiveSession, SdkSettings {

    private final SessionConfig config;

    private final SessionState state = new SessionState();

    private final DraftStore draftStore = new DraftStore();

    public SessionContext(SessionConfig config) {
        this.config = config;
    }

    @Override
    public SessionConfig getConfig() {
        return config;
    }

    @Override
    public SessionState getState() {
        return state;
    }

    /**
     * Returns the same object as getState, so a change made through either interface is seen by
     * the other.
     */
    @Override
    public SessionState getStatus() {
        return state;
    }

    public DraftStore getDraftStore() {
        return draftStore;
    }
}
