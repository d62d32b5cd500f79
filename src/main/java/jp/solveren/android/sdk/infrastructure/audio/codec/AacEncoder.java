/*
 * Encodes raw PCM bytes to AAC-LC through a MediaCodec encoder that is fixed at 44100 Hz and two
 * channels. The constructor builds the MediaFormat and stores it. start() creates, configures and
 * starts the codec from that format, then caches its buffer arrays. encode() copies the input into
 * codec input buffers and passes every encoded chunk it can dequeue to the listener on the calling
 * thread. stop() releases the codec, and start() must run before encode().
 */
package jp.solveren.android.sdk.infrastructure.audio.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * {@link android.media.MediaCodec MediaCodec} を使用して AAC エンコードを行うクラスです。
 * <p>
 * 本クラスは {@link android.media.MediaCodec#CONFIGURE_FLAG_ENCODE ENCODE} モードで MediaCodec を構成します。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AacEncoder {
    private static final String TAG = AacEncoder.class.getSimpleName();

    /**
     * Null until start() runs and set back to null by stop(), so stop() may be called more than
     * once.
     */
    private MediaCodec codec;

    /**
     * Indexed by the buffer index that dequeueInputBuffer returns and fetched once in start().
     */
    private ByteBuffer[] inputBuffers;

    /**
     * Indexed by the output buffer index and refetched when the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] outputBuffers;

    private final OutputListener listener;

    private final MediaFormat format;

    /**
     * エンコード完了時に呼び出されるコールバックです。
     */
    public static interface OutputListener {
        public void onEncoded(byte[] data);
    }

    /**
     * コンストラクタ
     * @param listener   コールバック処理
     * @param bitrate    bit-rate
     */
    public AacEncoder(OutputListener listener, int bitrate) {
        this.listener = listener;

        // setBitrate() changes only this stored format, and start() hands that format to
        // configure().
        format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    }

    /**
     * エンコーダを初期化し、入出力バッファを準備します。
     */
    public final void start() {
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            // createEncoderByType declares IOException; the helper rethrows it unchanged, so
            // start() needs no throws clause.
            throw rethrowUnchecked(e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();

        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
    }

    /**
     * ビットレートを設定します。
     * @param bitrate 変更後のビットレート
     */
    public final void setBitrate(int bitrate) {
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
    }

    /**
     * 指定したバッファデータを AAC エンコードします。
     * @param buffer 入力バッファ
     */
    public final void encode(ByteBuffer buffer) {
        int index;
        // Each pass fills at most one input buffer, so a large input is split across several
        // passes until nothing remains.
        while (buffer.remaining() > 0) {
            // Each try waits up to 1000 µs, and the inner loop keeps polling until the codec frees
            // an input buffer.
            index = codec.dequeueInputBuffer(1000);
            while (index < 0) {
                index = codec.dequeueInputBuffer(1000);
            }
            ByteBuffer in = inputBuffers[index];
            int lim = 0;
            // When the input holds more than the codec buffer can take, its limit is lowered so
            // put() copies only what fits. For example, with 10000 bytes left and 4096 bytes of
            // room, the limit becomes position + 4096 and the old limit is restored after
            // queueing.
            if (buffer.remaining() > in.remaining()) {
                lim = buffer.limit();
                buffer.limit(buffer.position() + in.remaining());
            }
            // Read before put(), because put() moves the position up to the limit and leaves
            // nothing remaining.
            int num = buffer.remaining();
            in.clear();
            in.put(buffer);
            // Every input buffer is queued with presentation time 0 and no flags.
            codec.queueInputBuffer(index, 0, num, 0, 0);
            // lim is still 0 only when the whole remainder fitted, and then there is no limit to
            // restore.
            if (lim != 0) {
                buffer.limit(lim);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The first dequeue does not wait, and later dequeues wait up to 1000 µs. Any negative
            // status ends the drain loop.
            index = codec.dequeueOutputBuffer(info, 0);
            while (index >= 0) {
                ByteBuffer buf = outputBuffers[index];
                // The data is copied into a new array so the codec buffer can be released before
                // the listener runs.
                byte[] out = new byte[info.size];
                buf.get(out);
                buf.clear();
                codec.releaseOutputBuffer(index, false);
                listener.onEncoded(out);
                index = codec.dequeueOutputBuffer(info, 1000);
            }
            // 出力バッファが変更された場合
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            }
        }
    }

    /**
     * エンコーダを停止し、解放します。
     */
    public final void stop() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    // 検査例外を宣言せずにそのまま呼び出し元へ送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates as it
        // is. The RuntimeException return type lets callers write "throw" before the call.
        throw (T) thrown;
    }
}
