package jp.solveren.android.sdk.core.api.user.error;

/**
 * The user API refused the request (code INVALID_PARAM).
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
