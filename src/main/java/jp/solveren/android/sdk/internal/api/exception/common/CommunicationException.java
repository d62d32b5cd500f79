package jp.solveren.android.sdk.internal.api.exception.common;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * The request did not reach the server or its reply could not be read.
 */
public class CommunicationException extends InvalidResponseException {

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
