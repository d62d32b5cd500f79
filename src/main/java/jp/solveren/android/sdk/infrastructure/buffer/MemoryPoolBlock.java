package jp.solveren.android.sdk.infrastructure.buffer;

/**
 * One block of a camera-frame pool, known to native code by its index.
 */
public final class MemoryPoolBlock {
    private final int index;

    public MemoryPoolBlock(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }
}
