/*
 * Counts of watches, comments and time-shift reservations for a program.
 */
package jp.solveren.android.sdk;

public interface NicoNicoProgramStatistics {
    int getWatchCount();
    int getCommentCount();
    int getTimeshiftReservationCount();
}
