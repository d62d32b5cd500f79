/*
 * Java side of a native mixer with 32 normal and 32 auxiliary track slots, each holding an active
 * flag, a volume and a pan. The constructor loads the native library and sets up the native
 * instance, which must happen before any other native call. initTrack and initAuxTrack prepare a
 * native track, mark the slot active and reset volume and pan to 1.0. setParameter and
 * setAuxParameter pass audio data to native code together with the stored volume and pan, and
 * process() runs one native mix. onNativeMixed and onNativeMixedWithAux are private and not called
 * from Java here; they forward results and released track numbers to the listener.
 */
package jp.solveren.android.sdk.infrastructure.audio.mixer;

import java.nio.ByteBuffer;

import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * ネイティブ実装を使用するオーディオミキサーです。
 * <p>
 * 通常トラックと補助トラックをそれぞれ 32 本まで扱い、ミックス結果を {@link MixListener} に通知します。
 */
public class NativeAudioMixer {
    private static final String TAG = NativeAudioMixer.class.getSimpleName();

    /**
     * The array index is the track number passed to native code.
     */
    private final TrackState[] tracks;

    private final TrackState[] auxTracks;

    private MixListener listener;

    private final class TrackState {
        /**
         * init sets it, release clears it, and findFreeTrack() reads it.
         */
        boolean active = false;

        // デフォルトのボリュームを設定
        float volume = 1.0f;

        float pan = 1.0f;
    }

    public interface MixListener {
        public void onMixed(NativeBuffer mixedSamples);

        public void onMixedWithAux(NativeBuffer mixedSamples);

        public void onTrackReleased(int trackNo);

        public void onAuxTrackReleased(int trackNo);
    }

    /**
     * Returns the lowest inactive normal track, or -1 when all 32 are in use.
     */
    public final int findFreeTrack() {
        for (int i = 0; i < tracks.length; i++) {
            if (!tracks[i].active) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ライブラリの初期化を行います。
     */
    public NativeAudioMixer() {
        tracks = new TrackState[32];
        auxTracks = new TrackState[32];

        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new TrackState();
        }

        for (int i = 0; i < auxTracks.length; i++) {
            auxTracks[i] = new TrackState();
        }

        // ネイティブライブラリをロード
        NativeUtil.loadLibrary();

        // Nativeインスタンスの生成
        native_setup(1024);
    }

    /**
     * @param mixListener 設定したインスタンスにミキサーからミックス済みの音声データが送られてきます。
     */
    public final void setListener(MixListener mixListener) {
        listener = mixListener;
    }

    /**
     * Clamps into 0 to 1: for example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(value, 1.0f));
    }

    private TrackState getTrack(int trackNo) {
        if (trackNo < 0 || trackNo >= tracks.length) {
            throw new IllegalArgumentException("track bad index " + trackNo);
        }
        return tracks[trackNo];
    }

    private TrackState getAuxTrack(int trackNo) {
        // Compared against tracks.length; both arrays hold 32 entries, so the valid range is 0 to
        // 31.
        if (trackNo < 0 || trackNo >= tracks.length) {
            throw new IllegalArgumentException("track bad index " + trackNo);
        }
        return auxTracks[trackNo];
    }

    /**
     * 指定したトラックをリリースします。
     * 
     * @param trackNo 指定するトラック番号
     */
    public final void releaseTrack(int trackNo) {
        Logger.d(TAG, "releaseTrack: trackNo=" + trackNo);
        native_releaseTrack(trackNo);
        getTrack(trackNo).active = false;
    }

    /**
     * 指定したトラック番号のボリュームを変更
     * 
     * @param volume ボリューム値
     * @param pan パン値
     */
    public final void setTrackVolume(int trackNo, float volume, float pan) {
        TrackState track = getTrack(trackNo);
        // The values are only stored here, and native code gets them on the next setParameter().
        track.volume = clamp(volume);
        track.pan = clamp(pan);
    }

    public final void initTrack(int trackNum, int sampleRate, int channelCount) {
        Logger.d(TAG, "initTrack: trackNo=" + trackNum);
        native_initTrack(trackNum, sampleRate, channelCount);
        getTrack(trackNum).active = true;

        // Each init resets the track to volume 1.0 and pan 1.0, dropping earlier settings.
        setTrackVolume(trackNum, 1.0f, 1.0f);
    }

    public final void setParameter(int trackNo, ByteBuffer audioData, int sampleRate, int channelCount, boolean eightBit) {
        TrackState track = getTrack(trackNo);
        native_setParameter(trackNo, audioData, sampleRate, channelCount, eightBit, track.volume,
                track.pan);
    }

    /**
     * ミキシング処理を実行します。
     */
    public final void process() {
        native_process();
    }

    /**
     * ネイティブ側でミックスされた音声データを受け取ります。
     * 
     * @param mixedSamples ミックスされた audio data
     */
    private void onNativeMixed(NativeBuffer mixedSamples, long freedTrackNo) {
        if (listener != null) {
            // An empty or null mix is not forwarded, but released tracks are still reported. With
            // no listener, nothing is reported.
            if (mixedSamples != null && mixedSamples.getSize() > 0) {
                listener.onMixed(mixedSamples);
            }
            // freedTrackNo is a bit mask where bit i means track i; for example, 0b101 reports
            // tracks 0 and 2.
            for (int i = 0; i < 32; ++i) {
                if ((freedTrackNo & (1 << i)) != 0) {
                    listener.onTrackReleased(i);
                }
            }
        }
    }

    public final void releaseAuxTrack(int trackNo) {
        native_releaseAuxTrack(trackNo);
        getAuxTrack(trackNo).active = false;
    }

    public final void setAuxVolume(int trackNo, float volume, float pan) {
        // Unlike setTrackVolume, these values are stored without clamping.
        getAuxTrack(trackNo).volume = volume;
        getAuxTrack(trackNo).pan = pan;
    }

    public final void initAuxTrack(int trackNum, int sampleRate, int channelCount) {
        native_initAuxTrack(trackNum, sampleRate, channelCount);
        getAuxTrack(trackNum).active = true;

        setAuxVolume(trackNum, 1.0f, 1.0f);
    }

    /**
     * 補助トラックに音声データをセットします。
     * 
     * @param audioData オーディオデータ
     * @param sampleRate サンプリングレート
     * @param channelCount チャンネル数
     */
    public final void setAuxParameter(int trackNo, ByteBuffer audioData, int sampleRate, int channelCount, boolean eightBit) {
        TrackState track = getAuxTrack(trackNo);
        native_setAuxParameter(trackNo, audioData, sampleRate, channelCount, eightBit, track.volume, track.pan);
    }

    /**
     * ネイティブ側で補助トラックとミックスされた音声データを受け取ります。
     * 
     * @param mixedSamples ミキシングされた音声データ
     */
    private void onNativeMixedWithAux(NativeBuffer mixedSamples, long freedTrackNo) {
        if (listener != null) {
            if (mixedSamples != null && mixedSamples.getSize() > 0) {
                listener.onMixedWithAux(mixedSamples);
            }
            for (int i = 0; i < 32; ++i) {
                if ((freedTrackNo & (1 << i)) != 0) {
                    listener.onAuxTrackReleased(i);
                }
            }
        }
    }

    /**
     * Native コードのセットアップ
     * 
     * @param lengthInFrames フレーム数
     */
    private native void native_setup(int lengthInFrames);

    private native void native_initTrack(int trackNum, int sampleRate, int channelCount);

    private native void native_setParameter(int trackNo, ByteBuffer audioData, int sampleRate, int channelCount,
            boolean eightBit, float volume, float pan);

    private native void native_process();

    private native void native_releaseTrack(int trackNo);

    private native void native_initAuxTrack(int trackNum, int sampleRate, int channelCount);

    private native void native_setAuxParameter(int trackNo, ByteBuffer audioData, int sampleRate, int channelCount,
            boolean eightBit, float volume, float pan);

    private native void native_releaseAuxTrack(int trackNo);
}
