/*
 * Holds an encoded audio block and its timestamp; the array is stored and returned as is, so
 * holders share it.
 */
package jp.solveren.android.sdk.domain.encoder;

public final class SimpleAudioFrame implements AudioFrame {
    private final byte[] data;
    private final long timestamp;

    public SimpleAudioFrame(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    @Override
    public final byte[] getData() {
        return this.data;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }
}
