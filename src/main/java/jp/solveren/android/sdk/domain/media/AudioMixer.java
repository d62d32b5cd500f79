package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.audio.MixedAudioListener;

/**
 * The domain's handle on the running mixer: its mixed sound goes to the listener.
 */
public interface AudioMixer {
    void setListener(MixedAudioListener listener);

    void pause();

    void resume();
}
