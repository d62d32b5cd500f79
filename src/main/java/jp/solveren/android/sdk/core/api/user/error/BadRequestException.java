package jp.solveren.android.sdk.core.api.user.error;

/**
 * The user API refused the request (code BAD_REQUEST).
 */
public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
