package jp.solveren.android.sdk.program;

/**
 * The error codes that the statistics call handles itself.
 */
public interface StatisticsError {

    /** Only the codes ProgramClient's switch has a case for. */
    enum Code {
        INVALID_PROGRAM_ID
    }
}
