package jp.solveren.android.sdk.core.api.error.request;

/**
 * The SDK API refused the request (code FORBIDDEN).
 */
public class ApiForbiddenException extends Exception {

    public ApiForbiddenException(String message) {
        super(message);
    }
}
