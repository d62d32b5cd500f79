package jp.solveren.android.sdk.program;

/**
 * The error codes that the entrypoint streams call handles itself.
 */
public interface EntrypointStreamsError {

    /** Only the codes ProgramClient's switch has a case for. */
    enum Code {
        INVALID_PROGRAM_ID,
        PROGRAM_ENDED
    }
}
