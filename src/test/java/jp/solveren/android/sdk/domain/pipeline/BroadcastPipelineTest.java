/*
 * Exercises the broadcast pipeline and its encoders under Robolectric, with codecs registered by
 * StandInCodecs and a LoopbackServer taking ingest requests. The main test has a background thread
 * call the Unity hooks' end-of-draw every 10 ms, like a game's frame callback, while the pipeline
 * publishes, pauses, resumes and stops; it then walks the frames the server recorded. The other
 * tests check NAL splitting with 3-byte start codes, the size of captured pictures, and that an
 * audio bit rate set before start reaches the codec's format. The shared listener turns every
 * failure callback into an entry in one list, and tearDown resets the render flag, the static
 * start-code switch and the server so they do not carry into the next test.
 */
package jp.solveren.android.sdk.domain.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.bindings.unity.UnityRendererHooks;
import jp.solveren.android.sdk.domain.encoder.AacEncoder;
import jp.solveren.android.sdk.domain.encoder.AvcEncoder;
import jp.solveren.android.sdk.domain.encoder.StandInCodecs;
import jp.solveren.android.sdk.domain.encoder.VideoEncoderConfig;
import jp.solveren.android.sdk.domain.encoder.VideoFrame;
import jp.solveren.android.sdk.domain.media.FrameFormat;
import jp.solveren.android.sdk.domain.media.ScreenCapture;
import jp.solveren.android.sdk.domain.media.ScreenFrame;
import jp.solveren.android.sdk.domain.media.VideoSample;
import jp.solveren.android.sdk.infrastructure.memory.NativeBuffer;
import loopback.IngestEndpoints;
import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class BroadcastPipelineTest {
    /**
     * Keeps the render loop thread running; tearDown clears it as well, so a loop left behind by a
     * failing test still ends.
     */
    private final AtomicBoolean drawing = new AtomicBoolean(true);
    /**
     * Entries are "video", "audio", "capture" or the disconnect message, in the order the listener
     * receives them; the publishing test expects none.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Only the publishing test sets this, so tearDown stops it only when present.
     */
    private LoopbackServer server;
    private final BroadcastPipeline.Listener listener = new BroadcastPipeline.Listener() {
        @Override
        public void onVideoEncoderError() {
            errors.add("video");
        }

        @Override
        public void onAudioEncoderError() {
            errors.add("audio");
        }

        @Override
        public void onCaptureFailed() {
            errors.add("capture");
        }

        @Override
        public void onDisconnected(String message) {
            errors.add(message);
        }
    };

    @After
    public void tearDown() {
        drawing.set(false);
        // The flag is static, so it is reset here to keep later tests out of 3-byte mode.
        StandInCodecs.threeByteStartCodes = false;
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A game's render loop (Unity path) drives capture while the pipeline publishes, pauses, resumes
     * and stops; the ingest stand-in holds SPS and PPS, then access units and AAC frames with rising
     * timestamps.
     */
    @Test
    public void publishesPausesResumesAndStops() throws Exception {
        server = LoopbackServer.start();
        StandInCodecs.register();
        UnityRendererHooks hooks = new UnityRendererHooks(Robolectric.buildActivity(Activity.class).get(), 5.0f, 1280, 720);
        hooks.setup();
        hooks.onEndDraw();
        // Draws until drawing is cleared, sleeping 10 ms between calls, so capture gets a steady
        // stream of end-of-draw events.
        Thread renderLoop = new Thread(() -> {
            while (drawing.get()) {
                hooks.onEndDraw();
                sleep(10);
            }
        });
        renderLoop.start();
        BroadcastPipeline pipeline = new BroadcastPipeline(listener);
        LoopbackServer.Program program = server.addProgram(server.addAccount("caster", false), "live");
        // This list belongs to the server's state and fills as ingest requests arrive; it is read
        // only after stop and the loop's join.
        List<IngestEndpoints.Frame> frames = server.state(IngestEndpoints.class).frames;
        // The two numbers match the video and audio bit rates the encoder tests below pass to
        // AvcEncoder and AacEncoder.
        pipeline.start(server.getBaseUrl() + "/ingest/" + program.id, program.streamKey, 300000, 64000);
        sleep(1500);
        // The pause and resume must restart the video codec: the check below expects exactly two
        // SPS/PPS openings, one per run.
        pipeline.pause();
        sleep(500);
        pipeline.resume();
        sleep(1000);
        pipeline.stop();
        drawing.set(false);
        // Joining ensures no onEndDraw call is still running when the assertions read the recorded
        // frames.
        renderLoop.join();

        assertEquals(List.of(), errors);
        List<IngestEndpoints.Frame> video = new ArrayList<>();
        List<IngestEndpoints.Frame> audio = new ArrayList<>();
        for (IngestEndpoints.Frame frame : frames) {
            (frame.kind == 'V' ? video : audio).add(frame);
        }
        int runs = 0;
        long last = 0;
        for (int i = 0; i < video.size(); i++) {
            // The low five bits of the byte after the 4-byte prefix give the NAL type; for
            // example, 0x67 & 0x1f = 7 is SPS and 0x68 & 0x1f = 8 is PPS.
            int type = video.get(i).data[4] & 0x1f;
            if (type == 7) {
                // SPS then PPS, both at 0, open each run of the codec; access units rise across runs
                assertEquals(8, video.get(++i).data[4] & 0x1f);
                assertEquals(0, video.get(i).timestamp);
                runs++;
            } else {
                // The variable last is not reset when a run opens, so timestamps must keep rising
                // across the pause as well as within a run.
                assertTrue(runs > 0 && video.get(i).timestamp > last);
                last = video.get(i).timestamp;
            }
        }
        assertEquals(2, runs);
        // 2 runs × 2 parameter sets = 4 entries; size > 14 means at least 11 access units arrived.
        assertTrue(video.size() > 2 * 2 + 10);
        assertEquals(0, audio.get(0).timestamp);
        // The first audio frame is 2 bytes at timestamp 0, the size of an AAC-LC
        // AudioSpecificConfig.
        assertEquals(2, audio.get(0).data.length);
        assertTrue(audio.size() > 10);
    }

    /** A device encoder writing 3-byte start codes: SPS, PPS and the IDR slice keep their headers. */
    @Test
    public void videoEncoderSplitsThreeByteStartCodes() {
        StandInCodecs.register();
        StandInCodecs.threeByteStartCodes = true;
        List<Integer> headers = new CopyOnWriteArrayList<>();
        AvcEncoder video = new AvcEncoder(new VideoEncoderConfig(288, 300000), listener::onVideoEncoderError);
        // CopyOnWriteArrayList, because the listener may run on a thread other than the loop that
        // reads headers.size().
        video.setListener(frame -> headers.add(((VideoFrame) frame).getNalUnits().get(0).getData()[0] & 0xff));
        video.start();
        // At most 100 frames, 20 ms apart (about 2 s). The loop stops as soon as three headers are
        // in.
        for (int i = 0; i < 100 && headers.size() < 3; i++) {
            // 512*288*3/2 = 221184 bytes: a full 512x288 luma plane plus half that again for the
            // 4:2:0 chroma.
            NativeBuffer picture = new NativeBuffer(ByteBuffer.allocate(512 * 288 * 3 / 2));
            video.submitFrame(new ScreenFrame(FrameFormat.YUV420SP, 512, 288, System.currentTimeMillis(), picture));
            sleep(20);
        }
        video.stop();
        // 0x67, 0x68 and 0x65 are the header bytes of SPS, PPS and an IDR slice (types 7, 8 and
        // 5). The subList clamp makes a short result fail the comparison instead of throwing.
        assertEquals(List.of(0x67, 0x68, 0x65), headers.subList(0, Math.min(3, headers.size())));
    }

    /** A 640x360 capture of a 1280x720 game gives 640x360 pictures. */
    @Test
    public void captureGivesPicturesOfItsSize() throws Exception {
        BlockingQueue<VideoSample> pictures = new LinkedBlockingQueue<>();
        UnityRendererHooks hooks = new UnityRendererHooks(Robolectric.buildActivity(Activity.class).get(), 5.0f, 1280, 720);
        hooks.setup();
        ScreenCapture capture = new ScreenCapture(640, 360, null);
        capture.setReceiver(frame -> pictures.add((VideoSample) frame));
        capture.start();
        VideoSample picture = null;
        // Up to 300 draws, each followed by a 30 ms poll. If nothing arrives, picture stays null
        // and the size check throws.
        for (int i = 0; i < 300 && picture == null; i++) {
            hooks.onEndDraw();
            picture = pictures.poll(30, TimeUnit.MILLISECONDS);
        }
        capture.release();
        hooks.onEndDraw();
        // 640*360*3/2 = 345600 bytes: a 4:2:0 picture at the capture's size, not at the game's
        // 1280x720.
        assertEquals(640 * 360 * 3 / 2, picture.getSize());
    }

    /** A bit rate set before the audio encoder's first start is the one its codec starts with. */
    @Test
    public void audioBitrateSetBeforeStartReachesTheCodec() {
        StandInCodecs.register();
        AacEncoder audio = new AacEncoder(64000, listener::onAudioEncoderError);
        audio.setBitrate(48000);
        audio.start();
        audio.stop();
        // Takes the last format configured, which is the one this start used.
        MediaFormat format = StandInCodecs.configured.get(StandInCodecs.configured.size() - 1);
        assertEquals(48000, format.getInteger(MediaFormat.KEY_BIT_RATE));
    }

    /**
     * Rethrows the interrupt as an unchecked exception, so the render-loop lambda can call this
     * without a throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
