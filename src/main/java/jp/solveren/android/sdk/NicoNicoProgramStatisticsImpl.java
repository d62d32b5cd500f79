package jp.solveren.android.sdk;

/**
 * The session manager reports viewers, total viewers and comments; readers ask for watch,
 * comment and time-shift reservation counts. Watch count is the current viewers, and the
 * reservations, which these statistics do not carry, are 0.
 */
final class NicoNicoProgramStatisticsImpl implements NicoNicoProgramStatistics {

    private final int watchCount;
    private final int commentCount;

    NicoNicoProgramStatisticsImpl(int viewerCount, int totalViewerCount, int commentCount) {
        this.watchCount = viewerCount;
        this.commentCount = commentCount;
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
        return 0;
    }
}
