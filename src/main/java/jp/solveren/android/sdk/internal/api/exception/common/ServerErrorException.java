package jp.solveren.android.sdk.internal.api.exception.common;

/**
 * The server failed (code SERVER_ERROR, or a code with no exception of its own).
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String message) {
        super(message);
    }
}
