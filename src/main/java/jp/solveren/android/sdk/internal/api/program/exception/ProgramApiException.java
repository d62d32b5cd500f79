package jp.solveren.android.sdk.internal.api.program.exception;

/**
 * The program API refused the request; the base of its other exceptions and the exception of a
 * code that has none of its own.
 */
public class ProgramApiException extends Exception {

    private final String code;

    public ProgramApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
