package jp.solveren.android.sdk.infrastructure.audio.mixer;

import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * The output side of {@link MixerTrackBase}.
 */
public interface MixSink {
    /**
     * Plays one mixed chunk; null plays a chunk of silence.
     */
    void write(NativeBuffer buffer);

    /**
     * Passes the chunk bound for the broadcast on.
     */
    void onMixed(NativeBuffer buffer);
}
