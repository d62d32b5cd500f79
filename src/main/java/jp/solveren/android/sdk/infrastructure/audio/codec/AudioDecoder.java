/*
 * Decodes the first track of a file or app asset to PCM, moving a little further on each decode()
 * call. start() opens the source with MediaExtractor and builds a decoder for the track's MIME
 * type. Each decode() first tries to pass ready output to the sink; if none arrives, it queues one
 * compressed sample and drains again. Once the extractor runs out, an end-of-stream buffer is
 * queued, and later calls only drain until the flagged output sets FINISHED. seekTo() flushes the
 * codec and records a position that the next decode() applies, and release() frees both objects.
 */
package jp.solveren.android.sdk.infrastructure.audio.codec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.PcmSink;

/**
 * {@link android.media.MediaCodec MediaCodec} を使用してオーディオデータをデコードします。
 */
public class AudioDecoder {
    private static final String TAG = AudioDecoder.class.getSimpleName();

    private MediaExtractor extractor;

    private MediaCodec codec;

    private ByteBuffer[] inputBuffers;

    private ByteBuffer[] outputBuffers;

    /**
     * Set once the end-of-stream input is queued. It is cleared by seekTo() or by a later
     * successful sample read.
     */
    private boolean endOfStream;

    /**
     * start() moves IDLE to PREPARED, and drainOutput() moves PREPARED to FINISHED. seekTo()
     * returns FINISHED to PREPARED, and release() sets RELEASED from any state.
     */
    private int state = DecoderState.IDLE;

    /**
     * Created on the first output that needs conversion and reused after that.
     */
    private SampleConverter converter;

    private DecodeFilter filter;

    private Context context;

    private String path;

    /**
     * seekTo() fills this, and the next decode() applies it and clears the pending flag.
     */
    private final SeekState seekState = new SeekState();

    /**
     * シークステート
     * <p>
     * シーク関連の情報を格納します。
     */
    private final class SeekState {
        // マイクロ秒単位
        private long seekTimeUs;

        // シークが必要かを格納します。
        private boolean seekPending;
    }

    private static final class DecoderState {
        public static final int IDLE = 1, PREPARED = 2, RELEASED = 3, FINISHED = 4;
    }

    /**
     * コンストラクタです。
     */
    public AudioDecoder(Context context, String path, DecodeFilter filter) {
        this.context = context;
        this.path = path;
        this.filter = filter;
    }

    /**
     * デコーダを初期化します。
     */
    public final void start() {
        if (state != DecoderState.IDLE) {
            Logger.postReleaseWarn("start called twice or more. ignoring...");
            return;
        }
        extractor = new MediaExtractor();
        try {
            // A path that starts with "/" is opened as a file. Any other path is looked up in the
            // app's assets, which needs an offset and a length.
            if (path.startsWith("/")) {
                FileInputStream fis = new FileInputStream(path);
                try {
                    extractor.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } else {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                try {
                    extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            }
        } catch (FileNotFoundException e) {
            Logger.postReleaseWarn("MediaExtractor::setDataSource() error.", e);
            // Returning here leaves the state at IDLE, so decode() and seekTo() return early and
            // start() may be called again.
            return;
        } catch (IOException e) {
            Logger.postReleaseWarn("MediaExtractor::setDataSource() error.", e);
            return;
        }
        // Only track 0 is decoded, and its format drives the codec and what getFormat() returns.
        extractor.selectTrack(0);
        MediaFormat format = extractor.getTrackFormat(0);

        Logger.i(TAG, String.format("channelCount=%d, channelMask=%x", format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
            format.containsKey(MediaFormat.KEY_CHANNEL_MASK) ? format.getInteger(MediaFormat.KEY_CHANNEL_MASK) : 0));

        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
        // Flags of 0 configure a decoder, with no surface and no crypto.
        codec.configure(format, null, null, 0);
        codec.start();

        // Below API 21 the buffer arrays are fetched once here. From API 21 on, decode() and
        // drainOutput() fetch them again on each use.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.inputBuffers = this.codec.getInputBuffers();
            this.outputBuffers = this.codec.getOutputBuffers();
        }
        state = DecoderState.PREPARED;
    }

    /**
     * デコードします。
     * 
     * @param sink デコード結果のデータを格納するクラス
     */
    public final void decode(PcmSink sink) {
        if (state != DecoderState.PREPARED) {
            Logger.d(TAG, "decoder finished decoding already. returning without calling callback");
            return;
        }

        // 出力済みのデータがあれば、それを書き込んで終了
        // Once end of input is queued, only output is drained, until the buffer flagged end of stream.
        if (drainOutput(endOfStream ? 100000 : 0, sink) || endOfStream) {
            return;
        }
        int index;
        do {
            // Waits in 100 ms steps until an input buffer is free.
            index = codec.dequeueInputBuffer(100000);
        } while (index == MediaCodec.INFO_TRY_AGAIN_LATER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.inputBuffers = this.codec.getInputBuffers();
        }

        // シーク指示がある場合、指定のシーク値に設定
        if (seekState.seekPending) {
            // SEEK_TO_CLOSEST_SYNC lands on the sync sample nearest the target, which may not be
            // the exact time asked for.
            extractor.seekTo(seekState.seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            Logger.i(TAG, "extractor.seekTo = " + seekState.seekTimeUs);
        }

        ByteBuffer buf = inputBuffers[index];
        // A negative size means no sample is left: an empty buffer flagged end of stream is queued
        // and endOfStream is set.
        int size = extractor.readSampleData(buf, 0);
        if (size >= 0) {
            endOfStream = false;
            // The sample's own timestamp goes with it into the codec, and advance() then moves the
            // extractor to the next sample.
            codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
            extractor.advance();
        } else {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            endOfStream = true;
            Logger.d(TAG, "EOS decode input");
        }
        // Waits up to 100 ms and writes at most one output buffer, which may come from this input
        // or an earlier one.
        drainOutput(100000, sink);
        // シーク完了
        seekState.seekPending = false;
    }

    /**
     * デコードしたデータを受け取ります。
     * 
     * @param timeoutUs タイムアウトまでの時間（マイクロ秒）
     * @param sink 書き込み先のストリーム
     * @return 出力バッファを1つ書き込んだ場合は true 、それ以外は false
     */
    private boolean drainOutput(int timeoutUs, PcmSink sink) {
        // Set only when one output buffer reached the sink.
        boolean written = false;
        MediaCodec.BufferInfo info;
        int index;
        while (true) {
            info = new MediaCodec.BufferInfo();
            index = codec.dequeueOutputBuffer(info, timeoutUs);
            // INFO_OUTPUT_BUFFERS_CHANGED refreshes the array and retries. Any other status, such
            // as a timeout or a format change, ends the loop.
            if (index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                break;
            }
            outputBuffers = this.codec.getOutputBuffers();
        }
        if (index >= 0) {
            // API 21 以降は毎回出力バッファを取得する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.outputBuffers = this.codec.getOutputBuffers();
            }
            ByteBuffer buf = outputBuffers[index];
            // Limits the buffer to the valid bytes the codec reported, so the converter and the
            // sink see only those.
            buf.limit(buf.position() + info.size);
            if (filter != null && filter.shouldConvert()) {
                if (converter == null) {
                    converter = new SampleConverter();
                }
                ByteBuffer converted = converter.convert(buf);
                // The size passed on is twice the decoded size; for example, 4096 decoded bytes
                // are written as 8192.
                int size = info.size * 2;
                sink.write(converted, converted.position(), size, 0);
            } else {
                sink.write(outputBuffers[index], buf.position(), info.size, 0);
            }
            // Clearing resets position and limit before the buffer goes back to the codec.
            buf.clear();
            codec.releaseOutputBuffer(index, false);
            written = true;
            // The buffer flagged end of stream is the last; it marks the decoder FINISHED.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                state = DecoderState.FINISHED;
                Logger.d(TAG, "EOS decode output");
            }
        }
        return written;
    }

    /**
     * @param positionUs 移動先の時間（マイクロ秒）
     */
    public final void seekTo(long positionUs) {
        // Ignored before a successful start() and after release().
        if (state == DecoderState.RELEASED || state == DecoderState.IDLE) {
            return;
        }

        // シーク指示
        seekState.seekPending = true;

        // 指定の位置に移動
        if (extractor != null) {
            // A seek after FINISHED makes the decoder usable again.
            state = DecoderState.PREPARED;
            endOfStream = false;
            // Drops what the codec holds from the old position.
            codec.flush();
            // トラックの長さ
            final long durationUs = extractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION);
            // The target is clamped to the track: with a 5,000,000 µs duration, 6,000,000 becomes
            // 5,000,000, and -1 becomes 0.
            if (positionUs >= durationUs) {
                positionUs = durationUs;
            } else if (positionUs < 0) {
                positionUs = 0;
            }
            seekState.seekTimeUs = positionUs;
            Logger.d(TAG, "seekTo " + positionUs);
        }
    }

    /**
     * エクストラクタとデコーダを停止し、解放します。
     */
    public synchronized final void release() {
        // Fields are set to null after release, so a second call only sets the state again.
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        state = DecoderState.RELEASED;
    }

    /**
     * 現在の音声変換ストリームの持つフォーマット情報を取得します。
     * 
     * @return フォーマット情報を格納した {@link android.media.MediaFormat MediaFormat}
     * @throws IllegalStateException デコーダが開始していない場合
     */
    public final MediaFormat getFormat() {
        // Throws in every state other than PREPARED, FINISHED included.
        if (state != DecoderState.PREPARED) {
            throw new IllegalStateException("Decoder has not started yet.");
        }
        return extractor != null ? extractor.getTrackFormat(0) : null;
    }

    /**
     * @return デコード完了していれば true
     */
    public final boolean isFinished() {
        return state == DecoderState.FINISHED;
    }

    // 検査例外を宣言せずにそのまま呼び出し元へ送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
