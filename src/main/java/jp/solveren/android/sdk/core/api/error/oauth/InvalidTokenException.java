package jp.solveren.android.sdk.core.api.error.oauth;

/**
 * The access token was refused (code INVALID_TOKEN).
 */
public class InvalidTokenException extends Exception {

    public InvalidTokenException(String message) {
        super(message);
    }
}
