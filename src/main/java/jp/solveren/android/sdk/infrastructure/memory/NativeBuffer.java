package jp.solveren.android.sdk.infrastructure.memory;

import java.nio.ByteBuffer;

/**
 * Bytes handed out by native code: the [position, limit) range of a (usually direct) buffer. A
 * buffer from a native callback is valid only during that callback, so receivers copy it.
 */
public final class NativeBuffer {
    private ByteBuffer buffer;

    public NativeBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * @return the byte count, 0 once released
     */
    public final int getSize() {
        return buffer == null ? 0 : buffer.remaining();
    }

    /**
     * Puts all bytes into dst, advancing its position.
     */
    public final void copyTo(ByteBuffer dst) {
        dst.put(buffer.duplicate());
    }

    /**
     * Copies the first min(getSize(), dst.length) bytes into dst.
     */
    public final void copyTo(byte[] dst) {
        buffer.duplicate().get(dst, 0, Math.min(getSize(), dst.length));
    }

    /**
     * Drops the reference to the memory; calling it again does nothing.
     */
    public final void release() {
        buffer = null;
    }
}
