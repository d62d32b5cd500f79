package jp.solveren.android.sdk.infrastructure.buffer;

/**
 * Metadata slot of one camera buffer, known to native code by its index.
 */
public final class VideoBufferInfo {
    private final int index;

    public VideoBufferInfo(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
