package jp.solveren.android.sdk.user;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.core.api.ApiErrorParser;
import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;

/**
 * Reads the error body of the user API; malformed JSON or a missing code raises
 * InvalidResponseException, so the code is never null.
 */
public final class ErrorResponseParser {

	private ErrorResponseParser() {
	}

	public static ErrorResponse parse(String json) throws InvalidResponseException {
		ApiError error = ApiErrorParser.parse(json);
		return new ErrorResponse(error.getCode(), error.getMessage());
	}
}
