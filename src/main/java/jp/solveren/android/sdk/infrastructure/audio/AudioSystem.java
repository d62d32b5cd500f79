package jp.solveren.android.sdk.infrastructure.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

import jp.solveren.android.sdk.bindings.unity.FMODAudioClient;
import jp.solveren.android.sdk.domain.flow.Receiver;
import jp.solveren.android.sdk.domain.media.AudioMixer;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.mixer.AudioTrackSink;
import jp.solveren.android.sdk.infrastructure.audio.mixer.NativeAudioMixer;

/**
 * The process-wide audio hub. It owns the one mixer and its playback, hands the mixer to the
 * registered receiver, and feeds it the microphone on a normal track, which reaches both the
 * broadcast and the speaker.
 */
public final class AudioSystem {
    private static volatile boolean audio8bitOnly;

    private static Receiver<AudioMixer> receiver;

    private static NativeAudioMixer mixer;

    private static AudioTrackSink sink;

    private static volatile AudioRecord microphone;

    private static int microphoneTrack;

    private static float microphoneGain = 1.0f;

    private AudioSystem() {
    }

    /**
     * @param eightBit true when the game's sound is 8-bit unsigned PCM, false for 16-bit
     */
    public static void setAudio8bitOnly(boolean eightBit) {
        audio8bitOnly = eightBit;
    }

    public static boolean isAudio8bitOnly() {
        return audio8bitOnly;
    }

    public static FMODAudioClient createFMODAudioClient() {
        return new FMODAudioClient();
    }

    /**
     * Registers the receiver that {@link #start()} hands the mixer to.
     */
    public static synchronized void setAudioMixerReceiver(Receiver<AudioMixer> mixerReceiver) {
        receiver = mixerReceiver;
    }

    /**
     * Creates the mixer and its playback on first use and hands the mixer to the registered
     * receiver.
     */
    public static synchronized void start() {
        getMixer();
        if (receiver != null) {
            receiver.receive(sink);
        }
    }

    /**
     * @return the mixer, created with its playback on first use
     */
    public static synchronized NativeAudioMixer getMixer() {
        if (mixer == null) {
            mixer = new NativeAudioMixer();
            sink = new AudioTrackSink(mixer);
        }
        return mixer;
    }

    /**
     * Takes a free normal track for the given input format.
     *
     * @return the track, or -1 when all are in use
     */
    public static synchronized int openTrack(int sampleRate, int channelCount) {
        int track = getMixer().findFreeTrack();
        if (track >= 0) {
            mixer.initTrack(track, sampleRate, channelCount);
        }
        return track;
    }

    /**
     * Starts recording the microphone into its track.
     *
     * @return false when the microphone cannot be opened
     */
    public static synchronized boolean startMicrophone() {
        if (microphone != null) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            Logger.postReleaseWarn("microphone could not start", e);
            return false;
        }
        microphoneTrack = openTrack(44100, 1);
        if (microphoneTrack < 0) {
            record.release();
            return false;
        }
        mixer.setTrackVolume(microphoneTrack, microphoneGain, 1.0f);
        microphone = record;
        final int track = microphoneTrack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(record, track);
            }
        }).start();
        return true;
    }

    /**
     * Feeds the microphone's track until the microphone is stopped, at the pace of real time.
     */
    static void record(AudioRecord record, int track) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
        long next = System.nanoTime();
        while (microphone == record) {
            buffer.clear();
            int read = record.read(buffer, buffer.capacity());
            if (read < 0) {
                break;
            }
            buffer.limit(read);
            mixer.setParameter(track, buffer, 44100, 1, false);
            next += read / 2 * 1000000000L / 44100;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        record.stop();
        record.release();
    }

    public static synchronized void stopMicrophone() {
        if (microphone != null) {
            microphone = null;
            mixer.releaseTrack(microphoneTrack);
        }
    }

    public static synchronized float getMicrophoneGain() {
        return microphoneGain;
    }

    /**
     * @param gain 0 (silent) to 1 (as recorded)
     */
    public static synchronized void setMicrophoneGain(float gain) {
        microphoneGain = gain;
        if (microphone != null) {
            mixer.setTrackVolume(microphoneTrack, gain, 1.0f);
        }
    }
}
