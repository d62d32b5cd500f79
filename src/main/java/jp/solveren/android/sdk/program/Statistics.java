/*
 * Immutable holder of three counts, filled by StatisticsParser.read either from a statistics reply
 * or from a program's nested "statistics" object.
 */
package jp.solveren.android.sdk.program;

/**
 * A program's counts.
 */
public final class Statistics {

    private final int watchCount;
    private final int commentCount;
    private final int timeshiftReservationCount;

    /**
     * No range checks are made, so any int, including a negative one, is stored as given.
     */
    public Statistics(int watchCount, int commentCount, int timeshiftReservationCount) {
        this.watchCount = watchCount;
        this.commentCount = commentCount;
        this.timeshiftReservationCount = timeshiftReservationCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getTimeshiftReservationCount() {
        return timeshiftReservationCount;
    }
}
