package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code LOGIN_FAILED).
 */
public class LoginFailedException extends Exception {

    public LoginFailedException(String message) {
        super(message);
    }
}
