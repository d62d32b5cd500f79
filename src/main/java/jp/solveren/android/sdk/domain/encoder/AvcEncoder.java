/*
 * Encodes raw video samples to H.264 with Android MediaCodec on a worker thread and sends NAL-unit
 * frames to a listener. submitFrame checks each sample's size and timestamp and queues it. start
 * takes a one-permit semaphore and launches EncodeTask, which runs runEncodeLoop until stop sets
 * the stopped flag. The loop feeds queued samples to the codec and splits its output at start
 * codes. SPS and PPS units go out alone; other units go to an AccessUnitGrouper, whose
 * onAccessUnit callback attaches the next input timestamp. EncodeTask releases the semaphore only
 * after the codec is released, so a new start waits for the previous run to end.
 */
package jp.solveren.android.sdk.domain.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import jp.solveren.android.sdk.domain.media.VideoSample;
import jp.solveren.android.sdk.domain.pipeline.Frame;
import jp.solveren.android.sdk.domain.pipeline.FrameSink;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnitType;

public class AvcEncoder implements AccessUnitGrouper.Callback, VideoEncoder {
    static final String TAG = AvcEncoder.class.getSimpleName();
    /**
     * Null, so EncodeTask opens no raw output dump.
     */
    static final String debugFilePath = null;

    private final VideoEncoderConfig config;
    /**
     * Samples waiting for the codec; submitFrame adds them and the encode thread drains them.
     */
    private final ConcurrentLinkedQueue<VideoSample> pendingFrames;
    /**
     * Millisecond input timestamps, one per sample fed to the codec, consumed one per emitted
     * access unit.
     */
    private final ConcurrentLinkedQueue<Long> timestamps;
    private FrameSink<VideoFrame> listener;
    /**
     * Starts true, so samples submitted before start are released and dropped. It is volatile
     * because the encode thread polls it while other threads set it.
     */
    volatile boolean stopped = true;
    final ErrorHandler errorHandler;
    FileOutputStream outputStream = null;
    /**
     * Timestamp of the last accepted sample, used to drop a directly following sample with the
     * same timestamp.
     */
    long lastTimestamp = 0L;
    /**
     * One permit, held from start until EncodeTask finishes, so at most one encode loop runs at a
     * time per encoder.
     */
    final Semaphore encodingLock = new Semaphore(1);

    public AvcEncoder(VideoEncoderConfig config, ErrorHandler errorHandler) {
        this.config = config;
        this.errorHandler = errorHandler;
        pendingFrames = new ConcurrentLinkedQueue<>();
        timestamps = new ConcurrentLinkedQueue<>();
    }

    /**
     * Each body begins after its 3- or 4-byte start code and ends at the next start position or at
     * the end of the data. If no start codes are found, the list is empty.
     */
    private static List<ByteBuffer> splitNalUnits(byte[] data) {
        List<ByteBuffer> nalUnits = new ArrayList<>();
        List<Integer> startCodes = findStartCodes(data);
        for (int i = 0; i < startCodes.size(); ++i) {
            int startCode = startCodes.get(i);
            int end = i == startCodes.size() - 1 ? data.length : startCodes.get(i + 1);
            // For example, for bytes 0 0 1 A B 0 0 0 1 C D the starts are 0 and 5. data[2] is 1,
            // so the first body is indices 3 to 5 (A B). data[7] is 0, so the second body skips 4
            // bytes and is C D.
            byte[] body = Arrays.copyOfRange(data, startCode + (data[startCode + 2] == 1 ? 3 : 4), end);
            nalUnits.add(ByteBuffer.wrap(body));
        }
        return nalUnits;
    }

    private static List<Integer> findStartCodes(byte[] bytes) {
        List<Integer> startCodes = new ArrayList<>();
        int i = 0;
        // Positions in the last four bytes are never tested, so input shorter than five bytes
        // yields no start codes.
        while (i < bytes.length - 4) {
            int increment;
            if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1 ||
                    bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 0 && bytes[i + 3] == 1) {
                // The scan skips four bytes after either code length.
                increment = 4;
                startCodes.add(i);
            } else {
                increment = 1;
            }
            i += increment;
        }
        return startCodes;
    }

    final void runEncodeLoop() {
        // A new grouper is made for each run, so grouping state never carries over between starts.
        AccessUnitGrouper accessUnitGrouper = new AccessUnitGrouper(this);

        MediaCodec encoder = createEncoder();
        // Null comes back only when the color-format lookup failed. The flag is set so a later
        // stop finds the encoder already stopped.
        if (encoder == null) {
            Logger.d(TAG, "aborted mainProcess()");
            stopped = true;
        } else {
            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            // Samples queued before the codec was ready are released and discarded, and stale
            // timestamps are cleared, so output timestamps line up with inputs fed from here on.
            while (!pendingFrames.isEmpty()) {
                VideoSample frame = pendingFrames.poll();
                if (frame != null) {
                    frame.release();
                }
            }
            timestamps.clear();
            int loopCount = 0;
            while (!stopped) {
                int index;
                if (!pendingFrames.isEmpty()) {
                    // Waits up to 100 ms (100000 µs) for an input slot. If none comes, the sample
                    // stays queued and output is still drained.
                    index = encoder.dequeueInputBuffer(100000L);
                    if (index >= 0) {
                        VideoSample frame = pendingFrames.poll();
                        if (frame == null) {
                            Logger.postReleaseWarn("frame is null");
                        } else {
                            ByteBuffer inputBuffer = inputBuffers[index];
                            inputBuffer.clear();
                            frame.writeTo(inputBuffer);
                            // MediaCodec takes presentation time in microseconds, so the
                            // millisecond value is multiplied by 1000; the millisecond value
                            // itself is what onAccessUnit later attaches.
                            long timestamp = frame.getTimestamp() * 1000L;
                            encoder.queueInputBuffer(index, 0, frame.getSize(), timestamp, 0);
                            timestamps.add(frame.getTimestamp());
                            // The sample is released once its data has been copied into the
                            // codec's input buffer.
                            frame.release();
                            inputBuffers[index].clear();
                        }
                    }

                    MediaCodec.BufferInfo bufferInfo;
                    ByteBuffer outputBuffer;
                    while (true) {
                        bufferInfo = new MediaCodec.BufferInfo();
                        // Each drain attempt waits up to 10 ms for output.
                        index = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                        if (index >= 0) {
                            outputBuffer = outputBuffers[index];
                            if (bufferInfo.size > 0) {
                                byte[] frameData = new byte[bufferInfo.size];
                                outputBuffer.get(frameData);
                                outputBuffer.clear();

                                if (outputStream != null) {
                                    try {
                                        outputStream.write(frameData, 0, frameData.length);
                                    } catch (IOException e) {
                                        Logger.postReleaseError(e.getMessage(), e);
                                    }
                                }

                                // SPS and PPS go straight to the listener as single-unit frames
                                // with timestamp 0. All other units pass through the grouper,
                                // which calls onAccessUnit on this same thread.
                                for (ByteBuffer nalUnitBuffer : splitNalUnits(frameData)) {
                                    NalUnit nalUnit = new NalUnit(nalUnitBuffer.array());
                                    if (nalUnit.getType().equals(NalUnitType.SPS) || nalUnit.getType().equals(NalUnitType.PPS)) {
                                        if (this.listener != null) {
                                            this.listener.submitFrame(new NalUnitVideoFrame(nalUnit));
                                        }
                                    } else {
                                        accessUnitGrouper.addNalUnit(nalUnit);
                                    }
                                }
                            }
                            // Output buffers are returned even when empty, so the codec can reuse
                            // them.
                            encoder.releaseOutputBuffer(index, false);
                            outputBuffers[index].clear();
                        }
                        if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = encoder.getOutputBuffers();
                            continue;
                        }
                        // After a format change draining continues. Any other negative
                        // result, such as try-again-later, ends this drain.
                        if (index != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && index < 0) {
                            break;
                        }
                    }
                } else {
                    // With nothing queued, the loop sleeps one frame interval: 1000 / 20 = 50 ms
                    // at the default rate. It logs when the pass count is a multiple of 5 × frame
                    // rate, which is 100 at 20 fps.
                    int frameRate = this.config.getFrameRate();
                    if (loopCount % (5 * frameRate) == 0) {
                        Logger.d(TAG, "waiting for frame...");
                    }
                    try {
                        Thread.sleep(1000 / frameRate);
                    } catch (Exception e) {
                        Logger.postReleaseError(e.getMessage(), e);
                        // An interrupted sleep ends the loop and is reported to the error handler.
                        this.errorHandler.onError();
                        this.stopped = true;
                    }
                }
                ++loopCount;
            }
            Logger.d(TAG, "main loop broken");

            // The codec is stopped and released on this thread after the loop. Samples that
            // arrived meanwhile are released and dropped.
            encoder.stop();
            encoder.release();
            Logger.d(TAG, "released encoder");

            while (!this.pendingFrames.isEmpty()) {
                VideoSample frame = this.pendingFrames.poll();
                if (frame != null) {
                    frame.release();
                }
            }
        }
    }

    /**
     * Picks the first installed encoder that lists the AVC MIME type and configures it from
     * config, using the first color format it advertises. If the capabilities lookup fails, it
     * reports an error, releases the codec and returns null. An IOException from codec creation is
     * rethrown unchecked.
     */
    private MediaCodec createEncoder() {
        MediaCodec encoder;
        Logger.d(TAG, "called createEncoder()");
        MediaCodecInfo codecInfo = null;
        int index = 0;
        while (index < MediaCodecList.getCodecCount() && codecInfo == null) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(index);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        Logger.d(TAG, String.format("Codec selected: %s", info.getName()));
                        codecInfo = info;
                    }
                }
            }
            index++;
        }
        try {
            encoder = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.config.getWidth(), this.config.getHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, this.config.getBitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.config.getFrameRate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.config.getIFrameInterval());
        try {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).colorFormats[0]);
        } catch (Exception e) {
            Logger.postReleaseError("failed mMediaCodecInfo.getCapabilitiesForType()", e);
            this.errorHandler.onError();
            encoder.release();
            return null;
        }
        // Configured and started here, so runEncodeLoop always receives a running codec.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        Logger.d(TAG, "completed createEncoder()");
        return encoder;
    }

    @Override
    public final void start() {
        Logger.d(TAG, "try semaphore.acquire()");
        try {
            // Blocks until any previous run has released the permit, so start waits out a stop
            // that is still in progress.
            this.encodingLock.acquire();
            Logger.d(TAG, "executed semaphore.acquire()");
            // Cleared before the thread starts, so EncodeTask's check sees an active run.
            stopped = false;
            new Thread(new EncodeTask(this)).start();
            Logger.d(TAG, "completed start()");
        } catch (InterruptedException e) {
            Logger.postReleaseError("failed semaphore.acquire()", e);
            // An interrupted wait leaves the encoder stopped and is reported to the error handler.
            this.errorHandler.onError();
        }
    }

    @Override
    public final void setBitrate(int bitrate) {
        // Only the config changes. A running codec keeps its rate, and the new value takes effect
        // when createEncoder runs at the next start.
        this.config.setBitrate(bitrate);
    }

    @Override
    public final void onAccessUnit(List<NalUnit> nalUnits) {
        // Timestamps are matched to access units strictly in order. When the queue is empty the
        // unit is dropped, and with no listener the timestamp is still consumed.
        Long timestamp = this.timestamps.poll();
        if (timestamp != null && this.listener != null) {
            this.listener.submitFrame(new NalUnitVideoFrame(nalUnits, timestamp.longValue()));
            long now = System.currentTimeMillis();
            // Logs when the input timestamp is at least one second behind the wall clock; for
            // example, timestamp 10000 read at 11200 gives a delay of 1200.
            if (now - timestamp.longValue() >= 1000L) {
                Logger.d(TAG, String.format("video encode is too slow. timestamp:%d, currentTimestamp:%d, delay:%d", timestamp, now, now - timestamp.longValue()));
            }
        }
    }

    @Override
    public final void submitFrame(Frame input) {
        VideoSample frame = (VideoSample) input;
        // Empty or wrongly sized samples are reported to the error handler and not queued.
        if (frame.getSize() <= 0) {
            Logger.postReleaseError("empty input");
            this.errorHandler.onError();
            return;
        }
        int w = this.config.getWidth();
        int h = this.config.getHeight();
        // For example, 512 × 288 gives 512 * 288 * 3 / 2 = 221184 bytes.
        int size = ((w * h) * 3) / 2;
        if (frame.getSize() != size) {
            Logger.postReleaseError("invalid sized input");
            this.errorHandler.onError();
            return;
        }
        if (this.stopped) {
            frame.release();
            Logger.d(TAG, "stopped");
        } else if (frame.getTimestamp() == this.lastTimestamp) {
            frame.release();
            Logger.d(TAG, String.format("VideoFrame disposed. duplicate timestamp:%d", this.lastTimestamp));
        } else {
            this.pendingFrames.add(frame);
            this.lastTimestamp = frame.getTimestamp();
        }
    }

    @Override
    public final void setListener(FrameSink<VideoFrame> listener) {
        this.listener = listener;
    }

    @Override
    public final void stop() {
        Logger.d(TAG, "called stop()");
        // Returns early when the flag is already set, or when the permit is free because no run
        // holds it. Otherwise only the flag is set: the loop sees it on its next pass and releases
        // the codec itself.
        if (this.stopped || this.encodingLock.availablePermits() > 0) {
            Logger.d(TAG, "already stopped");
            return;
        }
        this.stopped = true;
        Logger.d(TAG, "set stop flag");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast leaves the exception as it is. The RuntimeException return type lets
        // callers write throw, so the compiler knows the branch ends.
        throw (T) thrown;
    }

    public interface ErrorHandler {
        void onError();
    }
}
