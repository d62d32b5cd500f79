/*
 * Turns elapsed milliseconds into a clock string, clamping negatives to zero and dropping partial
 * seconds.
 */
package jp.solveren.android.sdk.core.session.format;

import java.util.Locale;

/**
 * 経過時間（ミリ秒）の時計表示. 1時間未満は mm:ss、以上は h:mm:ss.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String format(long milliSeconds) {
        long seconds = Math.max(0, milliSeconds) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // For example, 3725000 ms gives 3725 s, which prints as "1:02:05"; the hour field is
            // never zero-padded.
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
