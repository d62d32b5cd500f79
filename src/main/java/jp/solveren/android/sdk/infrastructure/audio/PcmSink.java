package jp.solveren.android.sdk.infrastructure.audio;

import java.nio.ByteBuffer;

/**
 * Takes decoded PCM. The bytes are copied before the call returns.
 */
public interface PcmSink {
    /**
     * Copies size bytes from absolute index offset of buffer; its position and limit are left alone.
     */
    void write(ByteBuffer buffer, int offset, int size, int flags);
}
