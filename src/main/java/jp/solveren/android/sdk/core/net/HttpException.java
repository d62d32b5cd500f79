package jp.solveren.android.sdk.core.net;

/**
 * The request did not reach the server or its reply could not be read.
 */
public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
