package jp.solveren.android.sdk.program;

import java.util.Calendar;

/**
 * A program's counts with the time the server produced them.
 */
public interface StatisticsResult {

    Statistics getStatistics();

    Calendar getDate();
}
