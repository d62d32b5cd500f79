package jp.solveren.android.sdk.user;

import jp.solveren.android.sdk.core.api.ApiError;

/**
 * An error reply of the user API.
 */
public final class ErrorResponse extends ApiError {

	public ErrorResponse(String code, String message) {
		super(code, message);
	}
}
