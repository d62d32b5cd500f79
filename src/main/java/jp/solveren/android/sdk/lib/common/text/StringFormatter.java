package jp.solveren.android.sdk.lib.common.text;

import java.util.Locale;

/**
 * String.format with a fixed locale, so output does not depend on the device's.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
