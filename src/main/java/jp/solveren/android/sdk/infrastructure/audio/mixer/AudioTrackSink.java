/*
 * Plays mixer output through a streaming AudioTrack at 44100 Hz, 16-bit stereo. The constructor
 * registers itself as the sink with MixerTrackBase and starts a PlaybackRunnable thread that calls
 * mix() repeatedly. write() turns one NativeBuffer, or null for silence, into a chunk of
 * frameCount frames and writes it to the track, starting playback if needed. pause() and resume()
 * set a flag the playback thread checks, and lock is used to park and wake that thread.
 */
package jp.solveren.android.sdk.infrastructure.audio.mixer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import jp.solveren.android.sdk.domain.audio.MixedAudioListener;
import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * {@link AudioTrack AudioTrack} を使用して音声を再生するクラスです。
 */
public final class AudioTrackSink extends MixerTrackBase implements MixSink {

    /**
     * 音声データを内部的に格納するバッファ。
     * <p>
     * 本クラスの再生処理で使用するバッファのため、外部からの利用は想定されていません。
     */
    ByteBuffer byteBuffer;

    /**
     * 音声データを内部的に格納するバッファ。
     * <p>
     * 本クラスの再生処理で使用するバッファのため、外部からの利用は想定されていません。
     */
    private byte[] pcmBuffer;

    /**
     * Built with the platform's minimum buffer size for this rate and format, in streaming mode.
     */
    final AudioTrack track;

    /**
     * 再生を一時停止しているかどうかを格納するフラグ。
     */
    boolean paused;

    private MixedAudioListener listener;

    /**
     * 一時停止中の再生スレッドを制御するロックオブジェクト。
     */
    final Object lock = new Object();

    /**
     * コンストラクタ。
     * <p>
     * オーディオ再生処理を開始します。
     *
     * @param mixer オーディオミキサー
     */
    public AudioTrackSink(NativeAudioMixer mixer) {
        super(mixer);

        int minSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);

        setSink(this);
        // 再生処理を開始

        if (state == MixerTrackBase.PlaybackState.IDLE) {
            state = MixerTrackBase.PlaybackState.STARTING;
            new Thread(new PlaybackRunnable(this)).start();
        }
    }

    /**
     * 再生を一時停止します。
     */
    public final void pause() {
        this.paused = true;
    }

    /**
     * 再生を再開します。
     */
    public final void resume() {
        this.paused = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * リスナーを登録します。
     *
     * @param listener 登録するリスナー {@link MixedAudioListener}
     */
    public final void setListener(MixedAudioListener listener) {
        this.listener = listener;
    }

    @Override
    public final void write(NativeBuffer buffer) {
        // ステレオ 16bit: 1 フレームあたり 4 バイト
        final int chunkSize = frameCount * 4;

        // Both buffers are sized on the first call and reused after that.
        if (pcmBuffer == null) {
            pcmBuffer = new byte[chunkSize];
        }

        if (byteBuffer == null) {
            byteBuffer = ByteBuffer.allocateDirect(chunkSize).order(ByteOrder.nativeOrder());
        }
        byteBuffer.clear();

        // A null buffer gives a chunk of zeros, which is silence.
        if (buffer == null) {
            Arrays.fill(pcmBuffer, (byte) 0);
            byteBuffer.put(pcmBuffer);
        } else {
            // When the data fits, it is copied into both buffers. Otherwise it is copied into the
            // byte array and then put into byteBuffer. The byte array is what goes to the track.
            if (buffer.getSize() <= byteBuffer.capacity()) {
                buffer.copyTo(byteBuffer);
                buffer.copyTo(pcmBuffer);
            } else {
                buffer.copyTo(pcmBuffer);
                byteBuffer.put(pcmBuffer);
            }
        }
        byteBuffer.flip();

        // Playback starts on the first write and again after the playback thread has paused the
        // track.
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }

        // Data is written only when the track reports that it is playing.
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.write(pcmBuffer, 0, pcmBuffer.length);
        }
    }

    /**
     * ミキサーの出力を登録済みのリスナーへ渡します。
     */
    @Override
    public final void onMixed(NativeBuffer buffer) {
        // With no listener registered, the mixed buffer is dropped.
        if (listener != null) {
            listener.onMixedAudio(buffer);
        }
    }

}
