package jp.solveren.android.sdk;

import jp.solveren.android.sdk.program.Statistics;

/**
 * The session manager reports viewers, total viewers and comments; readers ask for watch,
 * comment and time-shift reservation counts. Watch count is the current viewers, and the
 * reservations, which these statistics do not carry, are 0. A program's own statistics carry all three.
 */
final class NicoNicoProgramStatisticsImpl implements NicoNicoProgramStatistics {

    private final int watchCount;
    private final int commentCount;
    private final int timeshiftReservationCount;

    NicoNicoProgramStatisticsImpl(int viewerCount, int totalViewerCount, int commentCount) {
        this.watchCount = viewerCount;
        this.commentCount = commentCount;
        this.timeshiftReservationCount = 0;
    }

    NicoNicoProgramStatisticsImpl(Statistics statistics) {
        this.watchCount = statistics.getWatchCount();
        this.commentCount = statistics.getCommentCount();
        this.timeshiftReservationCount = statistics.getTimeshiftReservationCount();
    }

    @Override
    public int getWatchCount() {
        return watchCount;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int getTimeshiftReservationCount() {
        return timeshiftReservationCount;
    }
}
