package jp.solveren.android.sdk.core.api.user.error;

/**
 * The user API refused the request (code TOO_MANY_REQUESTS).
 */
public class TooManyRequestsException extends Exception {

    public TooManyRequestsException(String message) {
        super(message);
    }
}
