package jp.solveren.android.sdk.core.api.error.request;

/**
 * The SDK API refused the request (code BAD_REQUEST).
 */
public class ApiBadRequestException extends Exception {

    public ApiBadRequestException(String message) {
        super(message);
    }
}
