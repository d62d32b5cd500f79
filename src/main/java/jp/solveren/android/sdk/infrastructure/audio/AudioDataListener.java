package jp.solveren.android.sdk.infrastructure.audio;

import java.nio.ByteBuffer;

/**
 * Receives one block of PCM drained from a {@link RingBuffer}.
 */
public interface AudioDataListener {
    /**
     * @param buffer the block, from position 0 to its limit; valid only during the call
     * @param numOfBytes the block's byte count
     */
    void onAudioData(ByteBuffer buffer, int size, int numOfBytes, int numOfChannels);
}
