package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code INVALID_USER_AGENT).
 */
public class InvalidUserAgentException extends Exception {

    public InvalidUserAgentException(String message) {
        super(message);
    }
}
