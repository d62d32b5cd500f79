package jp.solveren.android.sdk.core.api.user.error;

/**
 * The user API refused the request (code NOT_FOUND).
 */
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
