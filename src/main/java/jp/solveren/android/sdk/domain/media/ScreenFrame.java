package jp.solveren.android.sdk.domain.media;

import java.nio.ByteBuffer;

import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * One captured screen picture backed by the capture's buffer. The format (a FrameFormat value) and
 * size are checked by the capture before it is built.
 */
public final class ScreenFrame implements VideoSample {
    private final long timestamp;
    private final NativeBuffer buffer;

    public ScreenFrame(int format, int width, int height, long timestamp, NativeBuffer buffer) {
        this.timestamp = timestamp;
        this.buffer = buffer;
    }

    @Override
    public final int getSize() {
        return buffer.getSize();
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final void writeTo(ByteBuffer dst) {
        buffer.copyTo(dst);
    }

    @Override
    public final void release() {
        buffer.release();
    }
}
