package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code LOGIN_AUTHENTICATION).
 */
public class LoginAuthenticationException extends Exception {

    public LoginAuthenticationException(String message) {
        super(message);
    }
}
