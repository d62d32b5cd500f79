package org.fmod;

import java.nio.ByteBuffer;

/**
 * Stand-in for the FMOD sound engine inside a Unity game (an outside engine, not part of the SDK).
 * The real engine hands the PCM of the game's master mix to a hook; here the game (or a test) calls
 * {@link #output} with that PCM, and the hook installed with {@link #setOutputListener} receives it.
 */
public final class FMOD {
    public interface OutputListener {
        void onOutput(ByteBuffer pcm, int sampleRate, int channelCount);
    }

    private static OutputListener listener;

    private FMOD() {
    }

    public static synchronized void setOutputListener(OutputListener outputListener) {
        listener = outputListener;
    }

    /**
     * The game's mix: interleaved PCM, 16-bit native order or 8-bit unsigned, in [position, limit).
     */
    public static synchronized void output(ByteBuffer pcm, int sampleRate, int channelCount) {
        if (listener != null) {
            listener.onOutput(pcm, sampleRate, channelCount);
        }
    }
}
