package jp.solveren.android.sdk.program;

/**
 * The error codes that the program call handles itself.
 */
public interface ProgramInfoError {

    /** Only the codes ProgramClient's switch has a case for. */
    enum Code {
        INVALID_PROGRAM_ID
    }
}
