package jp.solveren.android.sdk.infrastructure;

/**
 * Loads the SDK's one JNI library, libniconicosdk, once per process. The three names are the
 * callers' names for the same call; a failed load throws UnsatisfiedLinkError.
 */
public final class NativeUtil {

    private static volatile boolean loaded;

    private NativeUtil() {
    }

    public static void initialize() {
        loadLibrary();
    }

    public static void ensureLoaded() {
        if (!loaded) {
            loadLibrary();
        }
    }

    public static synchronized void loadLibrary() {
        if (!loaded) {
            System.loadLibrary("niconicosdk");
            loaded = true;
        }
    }
}
