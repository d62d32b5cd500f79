package jp.solveren.android.sdk.core.api.error.common;

/**
 * The body of a reply is not in the shape the parser expects.
 */
public class InvalidResponseException extends Exception {

    public InvalidResponseException() {
    }

    public InvalidResponseException(Throwable cause) {
        super(cause);
    }
}
