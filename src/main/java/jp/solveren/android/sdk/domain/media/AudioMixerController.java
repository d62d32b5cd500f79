/*
 * Acts as the AudioMixer source by registering a bridge to itself with the static AudioSystem when
 * constructed. A receiver installed later through setReceiver is stored for that path to deliver
 * mixers to.
 */
package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.flow.Receiver;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;

public class AudioMixerController implements AudioMixerSource {

    private static final String logTag = AudioMixerController.class.getSimpleName();

    /**
     * This field is package-private and stays null until setReceiver is called.
     */
    Receiver<AudioMixer> receiver;

    public AudioMixerController() {

        // Registration happens at construction, before any receiver can be set.
        AudioSystem.setAudioMixerReceiver(new AudioMixerBridge(this));
    }

    @Override
    public final void setReceiver(Receiver<AudioMixer> receiver) {

        this.receiver = receiver;
    }
}
