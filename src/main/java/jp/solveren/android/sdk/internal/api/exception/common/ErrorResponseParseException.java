package jp.solveren.android.sdk.internal.api.exception.common;

/**
 * An error reply whose body could not be read.
 */
public class ErrorResponseParseException extends Exception {

    public ErrorResponseParseException(String message) {
        super(message);
    }
}
