package jp.solveren.android.sdk.core.api.error.oauth;

/**
 * The access token was refused (code INVALID_GRANT).
 */
public class InvalidGrantException extends Exception {

    public InvalidGrantException(String message) {
        super(message);
    }
}
