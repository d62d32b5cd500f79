package jp.solveren.android.sdk.bindings.unity;

import org.fmod.FMOD;

import java.nio.ByteBuffer;

import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;
import jp.solveren.android.sdk.infrastructure.audio.mixer.NativeAudioMixer;

/**
 * Feeds the game's sound from FMOD into a normal track of the SDK's mixer, read as 8-bit or 16-bit
 * PCM as AudioSystem's flag says.
 */
public class FMODAudioClient implements FMOD.OutputListener {
    private static final String TAG = FMODAudioClient.class.getSimpleName();

    private int track = -1;

    /**
     * Hooks FMOD's output.
     */
    public void setup() {
        FMOD.setOutputListener(this);
    }

    @Override
    public final void onOutput(ByteBuffer pcm, int sampleRate, int channelCount) {
        if (track < 0) {
            track = AudioSystem.openTrack(sampleRate, channelCount);
            if (track < 0) {
                Logger.d(TAG, "no free track for the game's sound");
                return;
            }
        }
        NativeAudioMixer mixer = AudioSystem.getMixer();
        mixer.setParameter(track, pcm, sampleRate, channelCount, AudioSystem.isAudio8bitOnly());
    }
}
