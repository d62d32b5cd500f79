/*
 * Forwards elapsed-time formatting unchanged to TimeFormat.format, so both give the same clock
 * string for any input.
 */
package jp.solveren.android.sdk.core.live.util;

import jp.solveren.android.sdk.core.session.format.TimeFormat;

/**
 * {@link TimeFormat} の別名.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatElapsed(long milliSeconds) {
        return TimeFormat.format(milliSeconds);
    }
}
