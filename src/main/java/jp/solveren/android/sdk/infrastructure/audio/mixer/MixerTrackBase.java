package jp.solveren.android.sdk.infrastructure.audio.mixer;

import jp.solveren.android.sdk.domain.media.AudioMixer;
import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * Runs the mixer for a sink: the normal tracks' mix goes to the broadcast through the sink's
 * onMixed, their mix with the aux tracks is played, and tracks the mixer frees are released.
 */
public abstract class MixerTrackBase implements AudioMixer, NativeAudioMixer.MixListener {

    enum PlaybackState {
        IDLE, STARTING, RUNNING
    }

    final NativeAudioMixer mixer;

    volatile PlaybackState state = PlaybackState.IDLE;

    /**
     * Frames per mixed chunk, as NativeAudioMixer sets the native side up.
     */
    final int frameCount = 1024;

    private MixSink sink;

    private boolean mixed;

    private long nextMixNanos = System.nanoTime();

    private long returnedNanos = nextMixNanos;

    MixerTrackBase(NativeAudioMixer mixer) {
        this.mixer = mixer;
        mixer.setListener(this);
    }

    final void setSink(MixSink sink) {
        this.sink = sink;
    }

    /**
     * One step of the playback loop. It then waits for the next chunk's time on a fixed schedule
     * from the loop's start, because a write may return before the chunk is played; while behind it
     * does not wait, so the sound keeps up with real time. The time between steps (a pause) moves the
     * schedule on instead, so after a resume it starts again from there.
     */
    final void mix() {
        nextMixNanos += System.nanoTime() - returnedNanos;
        mixed = false;
        mixer.process();
        if (!mixed) {
            sink.write(null);
        }
        nextMixNanos += frameCount * 1000000000L / 44100;
        long wait = nextMixNanos - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        returnedNanos = System.nanoTime();
    }

    @Override
    public final void onMixedWithAux(NativeBuffer mixedSamples) {
        mixed = true;
        sink.write(mixedSamples);
    }

    @Override
    public final void onTrackReleased(int trackNo) {
        mixer.releaseTrack(trackNo);
    }

    @Override
    public final void onAuxTrackReleased(int trackNo) {
        mixer.releaseAuxTrack(trackNo);
    }
}
