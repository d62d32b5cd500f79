package jp.solveren.android.sdk.infrastructure.capture;

import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * One frame read back by native capture. native_afterRender fills the fields; colorFormat is 0 for
 * YUV420SP and 1 for YVU420SP.
 */
public final class CapturedFrame {
    public enum ColorFormat { YUV420SP, YVU420SP }

    int width;
    int height;
    long timestamp;
    int colorFormat;
    NativeBuffer buffer;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Epoch milliseconds.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final ColorFormat getColorFormat() {
        return ColorFormat.values()[colorFormat];
    }

    public final NativeBuffer getBuffer() {
        return buffer;
    }
}
