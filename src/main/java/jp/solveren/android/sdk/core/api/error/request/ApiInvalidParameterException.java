package jp.solveren.android.sdk.core.api.error.request;

/**
 * The SDK API refused the request (code INVALID_PARAM).
 */
public class ApiInvalidParameterException extends Exception {

    public ApiInvalidParameterException(String message) {
        super(message);
    }
}
