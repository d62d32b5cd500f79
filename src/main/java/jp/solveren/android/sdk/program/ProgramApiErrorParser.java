package jp.solveren.android.sdk.program;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.internal.api.ApiErrorParser;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;

/**
 * Reads the error body of the program API.
 */
public final class ProgramApiErrorParser {

    private ProgramApiErrorParser() {
    }

    /** Malformed JSON or a missing code raises ErrorResponseParseException, so the code is never null. */
    public static ProgramApiError parse(String body) throws ErrorResponseParseException {
        ApiError error = ApiErrorParser.parse(body);
        return new ProgramApiError(error.getCode(), error.getMessage());
    }
}
