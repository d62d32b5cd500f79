package jp.solveren.android.sdk.infrastructure.audio.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns mono 16-bit PCM into stereo by doubling each sample.
 */
final class SampleConverter {
    private ByteBuffer out;

    /**
     * Converts in's [position, limit).
     *
     * @return a reused buffer holding twice as many bytes from its position 0; valid until the next call
     */
    ByteBuffer convert(ByteBuffer in) {
        ByteBuffer src = in.duplicate().order(ByteOrder.nativeOrder());
        int size = src.remaining() / 2 * 4;
        if (out == null || out.capacity() < size) {
            out = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        out.clear();
        while (src.remaining() >= 2) {
            short sample = src.getShort();
            out.putShort(sample).putShort(sample);
        }
        out.flip();
        return out;
    }
}
