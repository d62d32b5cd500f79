package jp.solveren.android.sdk.core.api.error.oauth;

/**
 * The access token was refused (code INSUFFICIENT_SCOPE).
 */
public class InsufficientScopeException extends Exception {

    public InsufficientScopeException(String message) {
        super(message);
    }
}
