package jp.solveren.android.sdk.internal.api.program.exception;

/**
 * The program has ended (code PROGRAM_ENDED).
 */
public class ProgramEndedException extends ProgramApiException {

    public ProgramEndedException(String message) {
        super("PROGRAM_ENDED", message);
    }
}
