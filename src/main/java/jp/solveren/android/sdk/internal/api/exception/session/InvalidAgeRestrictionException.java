package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code INVALID_AGE_RESTRICTION).
 */
public class InvalidAgeRestrictionException extends Exception {

    public InvalidAgeRestrictionException(String message) {
        super(message);
    }
}
