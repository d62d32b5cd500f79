package jp.solveren.android.sdk.core.api.error.common;

/**
 * The server failed internally (code INTERNAL_ERROR).
 */
public class InternalErrorException extends Exception {

    public InternalErrorException(String message) {
        super(message);
    }
}
