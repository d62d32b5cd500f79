package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.flow.Receiver;

/**
 * Takes the mixer from AudioSystem and passes it to the controller's receiver, if one is set.
 */
public class AudioMixerBridge implements Receiver<AudioMixer> {
    private final AudioMixerController controller;

    public AudioMixerBridge(AudioMixerController controller) {
        this.controller = controller;
    }

    @Override
    public final void receive(AudioMixer mixer) {
        Receiver<AudioMixer> receiver = controller.receiver;
        if (receiver != null) {
            receiver.receive(mixer);
        }
    }
}
