package jp.solveren.android.sdk.core.api.error.oauth;

/**
 * The access token was refused (code TOKEN_REQUIRED).
 */
public class TokenRequiredException extends Exception {

    public TokenRequiredException(String message) {
        super(message);
    }
}
