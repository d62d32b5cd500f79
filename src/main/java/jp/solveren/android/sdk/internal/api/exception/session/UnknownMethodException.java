package jp.solveren.android.sdk.internal.api.exception.session;

/**
 * The server refused the session or its client (code UNKNOWN_METHOD).
 */
public class UnknownMethodException extends Exception {

    public UnknownMethodException(String message) {
        super(message);
    }
}
