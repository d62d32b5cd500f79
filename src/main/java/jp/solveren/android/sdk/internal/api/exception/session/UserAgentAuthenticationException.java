package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code USER_AGENT_AUTHENTICATION).
 */
public class UserAgentAuthenticationException extends Exception {

    public UserAgentAuthenticationException(String message) {
        super(message);
    }
}
