package jp.solveren.android.sdk.session;

/**
 * Gives the per-install session ID.
 */
public interface SessionIdSource {
    String getSessionId();
}
