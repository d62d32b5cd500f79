package jp.solveren.android.sdk.internal.api.exception.common;

/**
 * The server refused a parameter (code INVALID_PARAMETER).
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
