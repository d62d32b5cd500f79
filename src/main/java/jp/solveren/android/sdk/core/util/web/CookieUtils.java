package jp.solveren.android.sdk.core.util.web;

/**
 * Builds cookie strings for the WebView cookie manager.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    /** The rest begins with "=", so ("a", "=1; Path=/") gives "a=1; Path=/". */
    public static String createCookieString(String name, String rest) {
        return name + rest;
    }
}
