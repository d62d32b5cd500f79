/*
 * Each start runs one background thread that holds a single POST open and writes queued records
 * into it. sendVideo and sendAudio run on the encoders' threads and only format and enqueue, so
 * they never wait on the network. stop enqueues the END marker and waits for the thread. A failure
 * sets failed, which silences the send methods until the next start, and is reported through the
 * listener.
 */
package jp.solveren.android.sdk.domain.pipeline;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

import jp.solveren.android.sdk.domain.encoder.AudioFrame;
import jp.solveren.android.sdk.domain.encoder.VideoFrame;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;

/**
 * Sends encoded frames to the program's entrypoint stream as the body of one chunked HTTP POST.
 * Each frame is a record: kind (1 byte, 'V' video or 'A' audio), timestamp (8 bytes, milliseconds
 * since start; 0 for SPS, PPS and the audio config), length (4 bytes), then the bytes. A video
 * record holds its NAL units, each after a 00 00 00 01 start code. Frames are dropped while paused.
 */
public final class StreamUploader implements Runnable {
    private static final byte[] START_CODE = {0, 0, 0, 1};
    /**
     * Compared by identity in run; each real record is a new array of at least 13 bytes, so a real
     * record is never taken for the end.
     */
    private static final byte[] END = {};

    public interface Listener {
        void onDisconnected(String message);
    }

    private final Listener listener;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    /**
     * Volatile because the encoder threads read these while start, pause, resume and run write
     * them.
     */
    private volatile boolean paused;
    private volatile boolean failed;
    private String url;
    private long startTime;
    private Thread thread;

    public StreamUploader(Listener listener) {
        this.listener = listener;
    }

    public final synchronized void start(String url) {
        this.url = url;
        startTime = System.currentTimeMillis();
        paused = false;
        failed = false;
        // Drops records left from a previous run, so a new stream begins without any of the old
        // stream's frames.
        queue.clear();
        thread = new Thread(this, "StreamUploader");
        thread.start();
    }

    public final void sendVideo(VideoFrame frame) {
        if (!paused && !failed) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (NalUnit unit : frame.getNalUnits()) {
                body.write(START_CODE, 0, 4);
                body.write(unit.getData(), 0, unit.getData().length);
            }
            offer('V', frame.getTimestamp(), body.toByteArray());
        }
    }

    public final void sendAudio(AudioFrame frame) {
        if (!paused && !failed) {
            offer('A', frame.getTimestamp(), frame.getData());
        }
    }

    private void offer(char kind, long timestamp, byte[] body) {
        // 13 is the header size: 1 kind byte, 8 timestamp bytes and 4 length bytes.
        ByteArrayOutputStream record = new ByteArrayOutputStream(13 + body.length);
        DataOutputStream out = new DataOutputStream(record);
        try {
            out.writeByte(kind);
            // Zero marks config records and passes through unchanged. Other times become offsets
            // from start, raised to at least 1 so they are never read as config: with startTime
            // 1000, a timestamp of 1000 gives 1 and 1250 gives 250.
            out.writeLong(timestamp == 0 ? 0 : Math.max(1, timestamp - startTime));
            out.writeInt(body.length);
            out.write(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        queue.add(record.toByteArray());
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    /**
     * Sends what is queued, ends the request and waits for the server's answer.
     */
    public final void stop() {
        Thread running;
        // Taking and clearing the thread under the lock makes a second stop do nothing; the join
        // runs outside the lock, so the monitor is not held while the uploader drains.
        synchronized (this) {
            running = thread;
            thread = null;
        }
        if (running != null) {
            queue.add(END);
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 0 lets HttpURLConnection choose the chunk size, so the body can grow without a known
            // length.
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            byte[] record;
            while ((record = queue.take()) != END) {
                out.write(record);
                // Flushing sends each record right away instead of waiting for a full chunk.
                out.flush();
            }
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // A non-2xx answer takes the same path as a broken connection below.
            if (code / 100 != 2) {
                throw new IOException("ingest answered " + code);
            }
        } catch (IOException | RuntimeException e) {
            failed = true;
            listener.onDisconnected(e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
