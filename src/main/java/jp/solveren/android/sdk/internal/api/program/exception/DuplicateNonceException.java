package jp.solveren.android.sdk.internal.api.program.exception;

/**
 * The request repeated a nonce (code DUPLICATE_NONCE).
 */
public class DuplicateNonceException extends ProgramApiException {

    public DuplicateNonceException(String message) {
        super("DUPLICATE_NONCE", message);
    }
}
