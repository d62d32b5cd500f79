package jp.solveren.android.sdk.infrastructure.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A FIFO of PCM bytes with a fixed capacity; when a write does not fit, the oldest bytes are dropped.
 */
public class RingBuffer {
    /** The buffer holds at least the chunk size. */
    public static final int EVENT_READABLE = 1;

    /** A write dropped the oldest bytes. */
    public static final int EVENT_OVERFLOW = 2;

    public interface Listener {
        void onBufferStateChange(int event);
    }

    private final byte[] data;
    private final int chunkBytes;
    private final Listener listener;
    private final ByteBuffer out;
    private int head;
    private int count;

    public RingBuffer(int capacityBytes, int chunkBytes, Listener listener) {
        this.data = new byte[capacityBytes];
        this.chunkBytes = chunkBytes;
        this.listener = listener;
        this.out = ByteBuffer.allocate(capacityBytes).order(ByteOrder.nativeOrder());
    }

    /**
     * Appends the bytes without blocking (the callers drain on the same thread, so wait is never
     * set); what does not fit pushes out the oldest bytes.
     */
    public synchronized void write(byte[] bytes, boolean wait) {
        int start = Math.max(0, bytes.length - data.length);
        int overflow = count + bytes.length - start - data.length;
        if (overflow > 0) {
            head = (head + overflow) % data.length;
            count -= overflow;
            listener.onBufferStateChange(EVENT_OVERFLOW);
        }
        for (int i = start; i < bytes.length; i++) {
            data[(head + count++) % data.length] = bytes[i];
        }
        if (count >= chunkBytes) {
            listener.onBufferStateChange(EVENT_READABLE);
        }
    }

    /**
     * @return the unread byte count
     */
    public synchronized int size() {
        return count;
    }

    /**
     * Removes up to size bytes and hands them to the listener on this thread.
     */
    public synchronized void read(int size, AudioDataListener dataListener) {
        int n = Math.min(size, count);
        out.clear();
        for (int i = 0; i < n; i++) {
            out.put(data[(head + i) % data.length]);
        }
        head = (head + n) % data.length;
        count -= n;
        out.flip();
        dataListener.onAudioData(out, n, n, 2);
    }

    /**
     * Nothing waits on this buffer: reads and writes never block.
     */
    public void notifyReader() {
    }
}
