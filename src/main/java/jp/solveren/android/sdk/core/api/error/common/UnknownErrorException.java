package jp.solveren.android.sdk.core.api.error.common;

/**
 * The server answered with an error code this SDK does not know.
 */
public class UnknownErrorException extends Exception {

    public UnknownErrorException() {
    }
}
