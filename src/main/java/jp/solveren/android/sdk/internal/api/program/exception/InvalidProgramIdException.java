package jp.solveren.android.sdk.internal.api.program.exception;

/**
 * No program has the given ID (code INVALID_PROGRAM_ID).
 */
public class InvalidProgramIdException extends ProgramApiException {

    public InvalidProgramIdException(String message) {
        super("INVALID_PROGRAM_ID", message);
    }
}
