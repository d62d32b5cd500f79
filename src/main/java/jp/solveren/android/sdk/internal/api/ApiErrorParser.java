package jp.solveren.android.sdk.internal.api;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;

/**
 * Reads the error body of the live, legacy and web APIs.
 */
public final class ApiErrorParser {

    private ApiErrorParser() {
    }

    /** Malformed JSON or a missing code raises ErrorResponseParseException. */
    public static ApiError parse(String body) throws ErrorResponseParseException {
        try {
            return jp.solveren.android.sdk.core.api.ApiErrorParser.parse(body);
        } catch (InvalidResponseException e) {
            throw new ErrorResponseParseException(body);
        }
    }
}
