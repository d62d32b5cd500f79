package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import jp.solveren.android.sdk.NicoNicoPublisher.NicoNicoPublisherCameraMode;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.encoder.StandInCodecs;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import loopback.IngestEndpoints;
import loopback.LoopbackServer;

/** An app publishes the program it is ready for through NicoNicoPublisher while its GL loop runs. */
@RunWith(RobolectricTestRunner.class)
public class NicoNicoPublishingTest {

    /**
     * A copy-on-write list, so the listener proxy can append while a polling test thread iterates
     * it without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Shared with the frame thread started in prepare, which loops while this is true; tearDown
     * clears it to let that thread exit.
     */
    private final AtomicBoolean drawing = new AtomicBoolean(true);
    private LoopbackServer server;
    private LoopbackServer.Program program;
    private NicoNicoPublisher publisher;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        // Set before NicoNico.initialize so the SDK is built against the loopback server's base
        // URL.
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        StandInCodecs.register();
        NicoNico.initialize(Robolectric.buildActivity(Activity.class).setup().get(), "cid", "csecret", new DefaultNicoNicoFeatures());
        NicoNico nicoNico = NicoNico.getSharedInstance();
        // The proxy turns every listener method, whatever its arguments, into one entry holding
        // the method's name; for void callbacks the boolean returned by add is ignored.
        nicoNico.setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> events.add(method.getName())));
        LoopbackServer.Account caster = server.addAccount("caster", false);
        // The caster must be signed in before the program is added for it and prepared.
        NicoNicoSessionTest.signIn(nicoNico, server, caster, "csecret");
        program = server.addProgram(caster, "live");
        prepare(program, drawing);
        publisher = nicoNico.getPublisher();
        // Readiness is reported through the listener after prepare returns, so setUp blocks until
        // that name appears.
        waitFor(() -> events.contains("niconicoReadyForPublishing"));
    }

    @After
    public void tearDown() {
        // Publishing is stopped first, while the frame loop and the server are still running.
        publisher.stopPublishing();
        drawing.set(false);
        server.stop();
    }

    /** Runs a GL-style renderer loop through NicoNicoHooks until drawing ends, and prepares the program. */
    static void prepare(LoopbackServer.Program program, AtomicBoolean drawing) throws Exception {
        // Called once on the test thread, before the frame loop starts.
        NicoNicoHooks.onSurfaceCreated(2, 0);
        // Calls the begin/end pair about every 10 ms until drawing turns false; the thread is not
        // joined and ends after its next check of the flag.
        new Thread(() -> {
            while (drawing.get()) {
                NicoNicoHooks.onDrawFrameBegin();
                NicoNicoHooks.onDrawFrameEnd();
                sleep(10);
            }
        }).start();
        SdkSessionManager manager = SdkSessionManager.getInstance();
        // Fetches the server's program by id through the SDK's program client and hands it to
        // preparePublishing; completion is signalled later by niconicoReadyForPublishing.
        manager.preparePublishing(manager.getProgramClient().getProgram(program.id));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Wraps the checked exception so this helper can be called from lambdas and loops
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds, each sleeping 20 ms of real time and advancing the main looper 250 ms:
        // about 6 s for background threads and up to 75 s of looper time for delayed main-thread
        // tasks.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startPauseResumeStop() {
        assertEquals(program.id, publisher.getProgram().getProgramId());
        assertTrue(publisher.startPublishing());
        // A second start while the first is already under way must be refused.
        assertFalse(publisher.startPublishing());
        waitFor(() -> events.contains("niconicoDidStartPublishing"));
        waitFor(() -> events.contains("niconicoDidUpdateProgramStatistics"));
        // Asserted without waiting, on the assumption that it has arrived by the time statistics
        // have.
        assertTrue(events.contains("niconicoDidUpdateElapsedTime"));
        assertTrue(publisher.getElapsedTime() >= 0 && publisher.getRemainingTime() > 0);
        // The endpoint's own list, read again by later size checks, so frames sent after this line
        // are counted.
        List<IngestEndpoints.Frame> frames = server.state(IngestEndpoints.class).frames;
        waitFor(() -> frames.size() > 10);

        assertTrue(publisher.pausePublishing());
        assertTrue(publisher.isPaused());
        // The first sleep lets frames already in flight land before the paused baseline is taken;
        // the second 300 ms must add none.
        sleep(300);
        int paused = frames.size();
        sleep(300);
        assertEquals(paused, frames.size());
        assertTrue(publisher.restartPublishing());
        waitFor(() -> frames.size() > paused);
        assertTrue(publisher.stopPublishing());
        waitFor(() -> events.contains("niconicoDidFinishPublishing"));
        assertFalse(publisher.isPublishing());

        // A copy filtered with retainAll keeps only lifecycle names in arrival order, dropping
        // repeated statistics and elapsed-time updates; since the expected list omits
        // niconicoDidFailWithError, any error fails the comparison.
        List<String> lifecycle = new ArrayList<String>(events);
        lifecycle.retainAll(List.of("niconicoDidBeginWaitingForPublishing", "niconicoReadyForPublishing", "niconicoDidStartPublishing",
                "niconicoDidPausePublishing", "niconicoDidResumePublishing", "niconicoDidFinishPublishing", "niconicoDidFailWithError"));
        assertEquals(List.of("niconicoDidBeginWaitingForPublishing", "niconicoReadyForPublishing", "niconicoDidStartPublishing",
                "niconicoDidPausePublishing", "niconicoDidResumePublishing", "niconicoDidFinishPublishing"), lifecycle);
    }

    /**
     * Returns the bit rate of the last configured format with this MIME type, or 0 if none; e.g.
     * formats video 1000000, audio 48000, video 300000 give 300000 for "video/avc".
     */
    private static int lastBitRate(String mime) {
        int rate = 0;
        for (MediaFormat format : StandInCodecs.configured) {
            if (format.getString(MediaFormat.KEY_MIME).equals(mime)) {
                rate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
        }
        return rate;
    }

    @Test
    public void qualityChangesTheBitRates() {
        publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BestVideo);
        publisher.startPublishing();
        // BestVideo must end at video 1,000,000 and audio 48,000, and BestAudio at 300,000 and
        // 192,000; waiting on the last configuration shows setQuality reconfigures the encoders
        // mid-broadcast.
        waitFor(() -> lastBitRate("video/avc") == 1000000 && lastBitRate("audio/mp4a-latm") == 48000);
        publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BestAudio);
        waitFor(() -> lastBitRate("video/avc") == 300000 && lastBitRate("audio/mp4a-latm") == 192000);
        assertEquals(NicoNicoPublisher.NicoNicoPublisherQuality.BestAudio, publisher.getQuality());
    }

    @Test
    public void cameraModesSwitchAndCallTheirHandler() {
        // Registers camera 0 with Robolectric's camera shadow so modes that open the camera find a
        // device.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        final List<NicoNicoPublisherCameraMode> done = new ArrayList<NicoNicoPublisherCameraMode>();
        for (final NicoNicoPublisherCameraMode mode : NicoNicoPublisherCameraMode.values()) {
            // The handler records the mode reported at completion; waiting for ordinal + 1 entries
            // lets each switch finish before the next starts, so done must end equal to values()
            // in order.
            publisher.setCameraMode(mode, () -> done.add(publisher.getCameraMode()));
            waitFor(() -> done.size() == mode.ordinal() + 1);
        }
        assertEquals(List.of(NicoNicoPublisherCameraMode.values()), done);
    }

    @Test
    public void endedProgramCannotStart() {
        // The program is marked ended on the server; startPublishing still returns true, and the
        // failure arrives only as niconicoDidFailWithError.
        program.ended = true;
        assertTrue(publisher.startPublishing());
        waitFor(() -> events.contains("niconicoDidFailWithError"));
        assertFalse(publisher.isPublishing());
        assertFalse(events.contains("niconicoDidStartPublishing"));
    }
}
