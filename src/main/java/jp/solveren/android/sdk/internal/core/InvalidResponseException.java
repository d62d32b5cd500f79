package jp.solveren.android.sdk.internal.core;

/**
 * The reply of an internal API is not in the expected shape, or (as CommunicationException) did not arrive.
 */
public class InvalidResponseException extends jp.solveren.android.sdk.core.api.error.common.InvalidResponseException {

    public InvalidResponseException(Throwable cause) {
        super(cause);
    }
}
