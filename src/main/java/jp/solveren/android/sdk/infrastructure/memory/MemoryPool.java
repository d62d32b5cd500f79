package jp.solveren.android.sdk.infrastructure.memory;

import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;

/**
 * Fixed blocks for camera frames, used in turn. The block written last is the one handed out.
 */
public final class MemoryPool {
    private final byte[][] blocks;
    private int latest = -1;

    public MemoryPool(int blockCount, int blockSize) {
        blocks = new byte[blockCount][blockSize];
    }

    /**
     * Copies a frame into the next block and makes it the latest.
     */
    public final synchronized MemoryPoolBlock put(byte[] data) {
        int index = (latest + 1) % blocks.length;
        System.arraycopy(data, 0, blocks[index], 0, Math.min(data.length, blocks[index].length));
        latest = index;
        return new MemoryPoolBlock(index);
    }

    /**
     * Calls the callback on this thread with the latest block's bytes, which stay untouched until it
     * returns. Nothing is called before the first put.
     */
    public final synchronized void withBuffer(Callback callback) {
        if (latest >= 0) {
            callback.onFrame(blocks[latest]);
        }
    }

    public interface Callback {
        void onFrame(byte[] buffer);
    }
}
