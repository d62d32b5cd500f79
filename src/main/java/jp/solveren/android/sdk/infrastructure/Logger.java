package jp.solveren.android.sdk.infrastructure;

import android.util.Log;

/**
 * The SDK's log. The tagged d/i/w/e are the debug binary's messages (this build is one); the
 * postRelease* messages are logged by every build under the SDK's own tag. A null message is
 * logged as "null".
 */
public final class Logger {

    private static final String TAG = "NicoNicoSDK";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void postReleaseInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void postReleaseWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void postReleaseWarn(String msg, Throwable t) {
        Log.w(TAG, String.valueOf(msg), t);
    }

    public static void postReleaseError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void postReleaseError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
