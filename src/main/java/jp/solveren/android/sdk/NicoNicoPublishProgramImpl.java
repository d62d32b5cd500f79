/*
 * Wraps a ProgramInfo and reads each value from it on each call.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.program.ProgramInfo;

/**
 * The program being published, as the publisher hands it to apps.
 */
final class NicoNicoPublishProgramImpl implements NicoNicoPublishProgram {

    private final ProgramInfo program;

    NicoNicoPublishProgramImpl(ProgramInfo program) {
        this.program = program;
    }

    @Override
    public String getProgramId() {
        return program.getId();
    }

    @Override
    public String getTitle() {
        return program.getTitle();
    }

    @Override
    public String getProgramDescription() {
        return program.getDescription();
    }

    @Override
    public String getThumbnailURL() {
        return program.getThumbnailUrl();
    }

    @Override
    public NicoNicoProgramStatistics getStatistics() {
        // With no statistics on the program, returns a new all-zero object, which keeps the
        // interface's promise of never returning null; each call builds a new object either way.
        return program.getStatistics() != null ? new NicoNicoProgramStatisticsImpl(program.getStatistics())
                : new NicoNicoProgramStatisticsImpl(0, 0, 0);
    }
}
