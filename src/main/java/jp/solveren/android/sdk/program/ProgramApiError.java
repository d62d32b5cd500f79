package jp.solveren.android.sdk.program;

import jp.solveren.android.sdk.core.api.ApiError;

/**
 * An error reply of the program API.
 */
public final class ProgramApiError extends ApiError {

    public ProgramApiError(String code, String message) {
        super(code, message);
    }
}
