package jp.solveren.android.sdk.core.api;

/**
 * An error reply of the API servers, whose body is {"error":{"code":"...","message":"..."}}.
 */
public class ApiError {

    private final String code;
    private final String message;

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The code, never null. */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
