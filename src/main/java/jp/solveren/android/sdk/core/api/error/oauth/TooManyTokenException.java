package jp.solveren.android.sdk.core.api.error.oauth;

/**
 * The access token was refused (code TOO_MANY_TOKEN).
 */
public class TooManyTokenException extends Exception {

    public TooManyTokenException(String message) {
        super(message);
    }
}
