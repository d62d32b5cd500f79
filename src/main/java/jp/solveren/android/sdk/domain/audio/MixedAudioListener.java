package jp.solveren.android.sdk.domain.audio;

import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;

/**
 * Receives each mixed chunk for the broadcast (44.1 kHz stereo 16-bit, native order) on the
 * playback thread. The buffer is valid only during the call.
 */
public interface MixedAudioListener {
    void onMixedAudio(NativeBuffer buffer);
}
