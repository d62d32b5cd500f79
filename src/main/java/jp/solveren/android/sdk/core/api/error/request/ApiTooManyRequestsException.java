package jp.solveren.android.sdk.core.api.error.request;

/**
 * The SDK API refused the request (code TOO_MANY_REQUESTS).
 */
public class ApiTooManyRequestsException extends Exception {

    public ApiTooManyRequestsException(String message) {
        super(message);
    }
}
