/*
 * Immutable pair of a Statistics and the Calendar it was produced at, returned through the
 * StatisticsResult interface; the constructor stores both references as given, without null
 * checks.
 */
package jp.solveren.android.sdk.program;

import java.util.Calendar;

/**
 * A program's counts with the time the server produced them.
 */
public final class StatisticsResultImpl implements StatisticsResult {

    private final Statistics statistics;
    private final Calendar date;

    public StatisticsResultImpl(Statistics statistics, Calendar date) {
        this.statistics = statistics;
        this.date = date;
    }

    @Override
    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public Calendar getDate() {
        // Returns the stored Calendar itself, so a caller that changes it changes the value held
        // here.
        return date;
    }
}
