/*
 * Encodes incoming audio samples to AAC through a codec wrapper and passes timestamped frames to a
 * listener. submitFrame writes samples into a ring buffer and drains it once 1024 bytes are held.
 * The ring buffer calls back onAudioData, which queues one wall-clock timestamp per 4096 bytes and
 * then hands the buffer to the codec. AacOutputCallback later pairs each encoded block with a
 * queued timestamp. Samples are accepted only between start and stop, and both are synchronized
 * with feedInput.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.solveren.android.sdk.domain.media.AudioSample;
import jp.solveren.android.sdk.domain.pipeline.Frame;
import jp.solveren.android.sdk.domain.pipeline.FrameSink;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.AudioDataListener;
import jp.solveren.android.sdk.infrastructure.audio.RingBuffer;

public class AacEncoder implements AudioEncoder, RingBuffer.Listener, AudioDataListener {
    private static final String TAG = AacEncoder.class.getSimpleName();
    /**
     * Null, so start opens no debug dump.
     */
    private static final String debugFilePath = null;

    private jp.solveren.android.sdk.infrastructure.audio.codec.AacEncoder encoder;
    private RingBuffer ringBuffer = new RingBuffer(8192, 1024, this);
    private enum State { STOPPED, STARTED }
    private State state = State.STOPPED;
    private int bitrate;
    /**
     * Package-visible so AacOutputCallback can write the debug dump; it is null whenever dumping
     * is off.
     */
    FileOutputStream outputStream = null;
    /**
     * False until the first encoded block has gone out with timestamp 0; after that each block
     * takes a queued timestamp.
     */
    boolean timestampReady;
    /**
     * Byte count not yet covered by a queued timestamp, carried across onAudioData calls.
     */
    private int pendingBytes;
    /**
     * Filled by onAudioData and polled by AacOutputCallback, one entry per encoded block after the
     * first.
     */
    final ConcurrentLinkedQueue<Long> timestamps = new ConcurrentLinkedQueue<>();
    final ErrorListener errorListener;
    FrameSink<AudioFrame> listener;

    public AacEncoder(int bitrate, ErrorListener errorListener) {
        this.bitrate = bitrate;
        this.errorListener = errorListener;
    }

    /**
     * Samples that arrive while stopped are dropped. Draining starts only at 1024 buffered bytes,
     * and then the whole buffered amount is read at once, with this object as the receiver of
     * onAudioData.
     */
    private synchronized void feedInput(AudioSample input) {
        if (isStarted()) {
            ringBuffer.write(input.getData(), false);
            if (ringBuffer.size() >= 1024) {
                ringBuffer.read(ringBuffer.size(), this);
            }
        }
    }

    private boolean isStarted() {
        return state == State.STARTED;
    }

    @Override
    public final synchronized void start() {
        if (state == State.STOPPED) {
            if (debugFilePath != null) {
                try {
                    outputStream = new FileOutputStream(debugFilePath);
                } catch (FileNotFoundException e) {
                    Logger.postReleaseError(e.getMessage(), e);
                }
            }
            state = State.STARTED;
            // Counters and the timestamp queue are reset so a restarted session never pairs new
            // blocks with old timestamps.
            pendingBytes = 0;
            timestampReady = false;
            timestamps.clear();
            // A new codec is built on every start, with the current bitrate and a callback into
            // this object.
            encoder = new jp.solveren.android.sdk.infrastructure.audio.codec.AacEncoder(new AacOutputCallback(this), bitrate);
            synchronized (encoder) {
                encoder.start();
            }
        }
    }

    @Override
    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
        // Before the first start() there is no codec yet; start() builds it with this bitrate.
        if (encoder != null) {
            encoder.setBitrate(bitrate);
        }
    }

    @Override
    public final void onBufferStateChange(int event) {
    }

    @Override
    public final void onAudioData(ByteBuffer buffer, int size, int numOfBytes, int numOfChannels) {
        // pendingBytes accumulates numOfBytes. Every 4096 adds one queued timestamp, and each
        // later encoded frame consumes one. For example, pendingBytes of 5000 queues one timestamp
        // and leaves 904, which back-dates it by 904/2/2 = 226, and 226 * 0.02268 gives 5 ms after
        // truncation.
        pendingBytes += numOfBytes;
        while (pendingBytes >= 4096) {
            long timestamp = System.currentTimeMillis();
            pendingBytes -= 4096;
            if (pendingBytes != 0) {
                // Back-date by the duration of the bytes still pending
                timestamp -= (long) (pendingBytes / 2 / 2 * 0.022675736961451247D);
            }
            timestamps.add(timestamp);
        }
        // Timestamps for these bytes are queued before the buffer reaches the codec.
        encoder.encode(buffer);
        ringBuffer.notifyReader();
    }

    @Override
    public final void submitFrame(Frame frame) {
        // Frames that are not AudioSample fail here with ClassCastException.
        feedInput((AudioSample) frame);
    }

    @Override
    public final void setListener(FrameSink<AudioFrame> listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized void stop() {
        // A stop while already stopped does nothing; otherwise the debug stream is closed before
        // the codec is stopped.
        if (isStarted()) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                    Logger.postReleaseError(e.getMessage(), e);
                }
            }
            state = State.STOPPED;
            // The codec object is kept, so a later setBitrate still reaches it until start
            // replaces it.
            encoder.stop();
        }
    }

    public interface ErrorListener {
        void onError();
    }
}
