package jp.solveren.android.sdk.infrastructure;

import android.os.Looper;

/**
 * Prepares the calling thread for NicoNico.initialize, whose Handler needs a Looper on it; the
 * SDK's events run when that thread loops. Calling it again does nothing.
 */
public final class SdkEnvironment {

    private SdkEnvironment() {
    }

    public static void setup() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
