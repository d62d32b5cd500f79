/*
 * Collects decoded PCM chunks, passed in through PcmSink, into a growing byte stream. It hands
 * them back as one native-order buffer, together with the sample rate and channel count fixed at
 * construction.
 */
package jp.solveren.android.sdk.infrastructure.audio.data;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.solveren.android.sdk.infrastructure.audio.PcmSink;

/**
 * The whole decoded 16-bit PCM of one sound file and its format.
 */
public class DecodedAudio implements PcmSink {
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private final int sampleRate;
    private final int channelCount;
    private int id;

    public DecodedAudio(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    @Override
    public final void write(ByteBuffer buffer, int offset, int size, int flags) {
        byte[] bytes = new byte[size];
        // Reading through a duplicate leaves the caller's position and limit unchanged. For
        // example, offset 100 and size 50 copies bytes 100 to 149.
        ByteBuffer src = buffer.duplicate();
        src.limit(offset + size).position(offset);
        src.get(bytes);
        pcm.write(bytes, 0, size);
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @return the PCM in native byte order
     */
    public final ByteBuffer getData() {
        // Each call copies the whole stream into a new array. Later writes therefore never change
        // a buffer that was already returned.
        return ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder());
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final int getChannelCount() {
        return channelCount;
    }
}
