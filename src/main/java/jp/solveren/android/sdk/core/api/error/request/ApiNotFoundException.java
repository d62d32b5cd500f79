package jp.solveren.android.sdk.core.api.error.request;

/**
 * The SDK API refused the request (code NOT_FOUND).
 */
public class ApiNotFoundException extends Exception {

    public ApiNotFoundException(String message) {
        super(message);
    }
}
