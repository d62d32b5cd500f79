package jp.solveren.android.sdk.infrastructure.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.fmod.FMOD;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import jp.solveren.android.sdk.domain.encoder.AacEncoder;
import jp.solveren.android.sdk.domain.media.AudioMixer;
import jp.solveren.android.sdk.domain.media.AudioMixerController;
import jp.solveren.android.sdk.domain.media.AudioSample;
import jp.solveren.android.sdk.infrastructure.audio.codec.DecodeListener;
import jp.solveren.android.sdk.infrastructure.audio.codec.DecodeQueue;
import jp.solveren.android.sdk.infrastructure.audio.codec.DecodeRequest;
import jp.solveren.android.sdk.infrastructure.audio.data.DecodedAudio;
import jp.solveren.android.sdk.infrastructure.audio.mixer.NativeAudioMixer;

/**
 * The mixer runs for real (the SDK's JNI library); the speaker is Robolectric's AudioTrack, whose
 * written PCM is collected, and the AAC codec a stand-in that keeps its input.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSystemTest {
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    @Before
    public void collectPlayedSound() {
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
            synchronized (played) {
                played.write(pcm, 0, pcm.length);
            }
        });
    }

    /**
     * Two tracks, one at half volume, one panned halfway to the left: the speaker and the broadcast's
     * encoder both get their sum.
     */
    @Test
    public void mixesTracksForSpeakerAndBroadcast() throws Exception {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 64, (in, out) -> {
            synchronized (encoded) {
                while (in.hasRemaining()) {
                    encoded.write(in.get());
                }
            }
            out.put(new byte[] {0x12, 0x10});
        }));
        AacEncoder aac = new AacEncoder(64000, () -> { });
        aac.start();
        new AudioMixerController().setReceiver(mixer -> mixer.setListener(buffer -> {
            byte[] pcm = new byte[buffer.getSize()];
            buffer.copyTo(pcm);
            aac.submitFrame((AudioSample) () -> pcm);
        }));
        AudioSystem.start();

        NativeAudioMixer mixer = AudioSystem.getMixer();
        int half = AudioSystem.openTrack(44100, 2);
        int left = AudioSystem.openTrack(44100, 2);
        mixer.setTrackVolume(half, 0.5f, 1.0f);
        mixer.setTrackVolume(left, 1.0f, 0.5f);
        mixer.setParameter(half, pcm16(8192 * 2, (short) 2000), 44100, 2, false);
        mixer.setParameter(left, pcm16(8192 * 2, (short) 600), 44100, 2, false);

        assertTrue(await(played, 1600, 1300, 6000));
        assertTrue(await(encoded, 1600, 1300, 6000));
        aac.stop();
        mixer.releaseTrack(half);
        mixer.releaseTrack(left);
    }

    /**
     * A write that stalls for a second leaves the speaker no further behind: the playback loop mixes
     * without waiting until it is back on its schedule.
     */
    @Test
    public void playbackCatchesUpAfterAStalledWrite() throws Exception {
        AudioSystem.start();
        AtomicBoolean stall = new AtomicBoolean(true);
        AtomicLong frames = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
            if (stall.getAndSet(false)) {
                LockSupport.parkNanos(1000000000L);
            }
            frames.addAndGet(pcm.length / 4);
        });
        long start = System.nanoTime();
        Thread.sleep(2000);
        assertEquals((System.nanoTime() - start) * 44100 / 1000000000L, frames.get(), 4096);
    }

    /**
     * The mixer the controller hands out pauses the speaker, and after its resume plays on at real
     * time: the paused time is not played back at once.
     */
    @Test
    public void resumeAfterPausePlaysAtRealTime() throws Exception {
        AtomicReference<AudioMixer> handed = new AtomicReference<AudioMixer>();
        new AudioMixerController().setReceiver(handed::set);
        AudioSystem.start();
        AtomicLong frames = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> frames.addAndGet(pcm.length / 4));
        Thread.sleep(300);
        handed.get().pause();
        Thread.sleep(1000);
        frames.set(0);
        long start = System.nanoTime();
        handed.get().resume();
        Thread.sleep(500);
        assertEquals((System.nanoTime() - start) * 44100 / 1000000000L, frames.get(), 4096);
    }

    /**
     * A resume that comes while the playback thread is on its way to the pause's wait (held at the
     * sink's lock from before the pause until after the resume) still lets it play on.
     */
    @Test
    public void resumeBeforeThePauseWaitsPlaysOn() throws Exception {
        AtomicReference<AudioMixer> handed = new AtomicReference<AudioMixer>();
        new AudioMixerController().setReceiver(handed::set);
        AudioSystem.start();
        BlockingQueue<AudioTrack> writes = new LinkedBlockingQueue<AudioTrack>();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> writes.add(track));
        AudioTrack track = writes.poll(5, TimeUnit.SECONDS);
        synchronized (lockOf(handed.get())) {
            handed.get().pause();
            for (int i = 0; i < 500 && track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED; i++) {
                Thread.sleep(10);
            }
            handed.get().resume();
            writes.clear();
        }
        assertNotNull(writes.poll(5, TimeUnit.SECONDS));
    }

    /**
     * The game's sound from FMOD is read as 16-bit, or as 8-bit unsigned once the flag is set.
     */
    @Test
    public void eightBitFlagChangesHowGameSoundIsRead() throws Exception {
        AudioSystem.createFMODAudioClient().setup();
        byte[] pcm = new byte[8192];
        java.util.Arrays.fill(pcm, (byte) 0xc0);
        FMOD.output(ByteBuffer.wrap(pcm), 44100, 1);
        assertTrue(await(played, (short) 0xc0c0, (short) 0xc0c0, 4096));
        AudioSystem.setAudio8bitOnly(true);
        try {
            FMOD.output(ByteBuffer.wrap(pcm), 44100, 1);
            assertTrue(await(played, 0x40 * 256, 0x40 * 256, 8192));
        } finally {
            AudioSystem.setAudio8bitOnly(false);
        }
    }

    /**
     * A mono 22.05 kHz file, decoded in the background and turned stereo, plays at 44.1 kHz on a
     * track. The codec gives each chunk one input late, as a device decoder may, so the file's only
     * chunk comes out at the end of input.
     */
    @Test
    public void decodedSoundPlays() throws Exception {
        File file = File.createTempFile("sound", ".mp3");
        file.deleteOnExit();
        DataSource.setFileDescriptorTransform((fd, offset) -> "sound");
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 22050, 1);
        format.setLong(MediaFormat.KEY_DURATION, 186000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("sound"), format, pcm16(4096, (short) 3000).array());
        ByteBuffer held = ByteBuffer.allocate(8192);
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            out.put(held.flip());
            held.clear();
            held.put(in);
        }));
        BlockingQueue<DecodedAudio> decoded = new ArrayBlockingQueue<DecodedAudio>(1);
        DecodeQueue queue = new DecodeQueue(RuntimeEnvironment.getApplication(), new DecodeListener() {
            @Override
            public void onDecodeComplete(DecodeRequest request, DecodedAudio audio) {
                decoded.add(audio);
            }

            @Override
            public void onDecodeFailed(DecodeRequest request) {
            }
        });
        queue.start();
        queue.enqueue(new DecodeRequest(1, file.getAbsolutePath(), () -> true));
        DecodedAudio audio = decoded.poll(5, TimeUnit.SECONDS);
        queue.stop();

        int track = AudioSystem.openTrack(audio.getSampleRate(), audio.getChannelCount());
        AudioSystem.getMixer().setParameter(track, audio.getData(), audio.getSampleRate(), audio.getChannelCount(), false);
        assertTrue(await(played, 3000, 3000, 8192 - 2));
        AudioSystem.getMixer().releaseTrack(track);
    }

    /**
     * The decode loop serves a request enqueued as it heads for its wait (held at the queue's lock
     * meanwhile), and, after its thread is interrupted, the next request.
     */
    @Test
    public void decodeLoopServesARacingRequestAndOneAfterAnInterrupt() throws Exception {
        BlockingQueue<Thread> served = new LinkedBlockingQueue<Thread>();
        CountDownLatch go = new CountDownLatch(1);
        DecodeQueue queue = new DecodeQueue(RuntimeEnvironment.getApplication(), new DecodeListener() {
            @Override
            public void onDecodeComplete(DecodeRequest request, DecodedAudio audio) {
            }

            @Override
            public void onDecodeFailed(DecodeRequest request) {
                served.add(Thread.currentThread());
                try {
                    if (request.getId() == 1) {
                        go.await();
                    } else if (request.getId() == 2) {
                        Thread.currentThread().interrupt();
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        queue.start();
        queue.enqueue(new DecodeRequest(1, "/missing.mp3", null));
        Thread loop = served.poll(5, TimeUnit.SECONDS);
        synchronized (lockOf(queue)) {
            go.countDown();
            for (int i = 0; i < 500 && loop.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            queue.enqueue(new DecodeRequest(2, "/missing.mp3", null));
        }
        assertNotNull(served.poll(5, TimeUnit.SECONDS));
        loop.join(1000);
        queue.enqueue(new DecodeRequest(3, "/missing.mp3", null));
        assertNotNull(served.poll(5, TimeUnit.SECONDS));
        queue.stop();
    }

    /**
     * The microphone's track is scaled by its gain.
     */
    @Test
    public void microphoneGainScalesItsTrack() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    buffer.order(ByteOrder.nativeOrder()).putShort(i, (short) 10000);
                }
                return size;
            }
        });
        AudioSystem.setMicrophoneGain(0.25f);
        assertTrue(AudioSystem.startMicrophone());
        try {
            assertTrue(await(played, 2500, 2500, 4096));
        } finally {
            AudioSystem.stopMicrophone();
        }
    }

    private static Object lockOf(Object owner) throws ReflectiveOperationException {
        Field lock = owner.getClass().getDeclaredField("lock");
        lock.setAccessible(true);
        return lock.get(owner);
    }

    private static ByteBuffer pcm16(int samples, short value) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < samples; i++) {
            pcm.putShort(value);
        }
        pcm.flip();
        return pcm;
    }

    /**
     * Waits up to 5 s until the PCM holds at least the given number of stereo frames (left, right).
     */
    private static boolean await(ByteArrayOutputStream pcm, int left, int right, int frames) throws InterruptedException {
        for (int wait = 0; wait < 50; wait++) {
            byte[] bytes;
            synchronized (pcm) {
                bytes = pcm.toByteArray();
            }
            ShortBuffer samples = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer();
            int count = 0;
            for (int i = 0; i + 1 < samples.limit(); i += 2) {
                if (samples.get(i) == left && samples.get(i + 1) == right) {
                    count++;
                }
            }
            if (count >= frames) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
