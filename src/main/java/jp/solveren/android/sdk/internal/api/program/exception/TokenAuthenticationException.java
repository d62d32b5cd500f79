package jp.solveren.android.sdk.internal.api.program.exception;

/**
 * The access token was refused (code TOKEN_AUTHENTICATION).
 */
public class TokenAuthenticationException extends ProgramApiException {

    public TokenAuthenticationException(String message) {
        super("TOKEN_AUTHENTICATION", message);
    }
}
