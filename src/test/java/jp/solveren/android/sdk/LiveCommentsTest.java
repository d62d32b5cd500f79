/*
 * Checks how viewers' comments travel from a loopback server through the SDK to the publishing
 * app. Each test adds accounts and a program to the server and then calls publish, which
 * initializes NicoNico with a buffer of three comments, signs the caster in, starts publishing and
 * waits for the start event. A proxy listener records the name of every callback and collects each
 * received comment. Tests wait on those lists, and overlayLines reads back the last encoded
 * picture to find where the comment lines were drawn.
 */
package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jp.solveren.android.sdk.NicoNicoPublishingTest.sleep;
import static jp.solveren.android.sdk.NicoNicoPublishingTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.encoder.StandInCodecs;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;
import loopback.LoopbackServer;

/** Viewers' comments reach the publishing app, which keeps, posts and overlays them. */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentsTest {

    /**
     * These lists are thread-safe because SDK callbacks add to them while the test thread polls
     * them.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final List<NicoNicoComment> received = new CopyOnWriteArrayList<NicoNicoComment>();
    /**
     * Each post reports one NicoNicoError, or null when the post succeeded.
     */
    private final List<NicoNicoError> posted = new CopyOnWriteArrayList<NicoNicoError>();
    /**
     * Passed to NicoNicoPublishingTest.prepare; tearDown clears it after stopping the publisher.
     */
    private final AtomicBoolean drawing = new AtomicBoolean(true);
    private LoopbackServer server;
    private LoopbackServer.Account caster;
    private LoopbackServer.Account viewer;
    private LoopbackServer.Program program;
    private NicoNicoPublisher publisher;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        // Points the SDK at the loopback server before any test signs in or publishes.
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        // Registers StandInCodecs before publishing; overlayLines later reads lastPicture and
        // configured from it.
        StandInCodecs.register();
        caster = server.addAccount("caster", false);
        viewer = server.addAccount("viewer", false);
        program = server.addProgram(caster, "live");
    }

    @After
    public void tearDown() {
        publisher.stopPublishing();
        drawing.set(false);
        server.stop();
    }

    /** Publishes the program with a buffer of 3 comments, with or without dummy comments. */
    private void publish(final boolean dummies) throws Exception {
        // getMaxCapacityForLiveComments caps the comments kept by getLatestComments at 3, and the
        // dummies flag switches generated comments on or off.
        NicoNico.initialize(Robolectric.buildActivity(Activity.class).setup().get(), "cid", "csecret",
                new DefaultNicoNicoFeatures() {
                    @Override
                    public int getMaxCapacityForLiveComments() {
                        return 3;
                    }

                    @Override
                    public boolean getShouldGenerateDummyCommentsForPublishing() {
                        return dummies;
                    }
                });
        NicoNico nicoNico = NicoNico.getSharedInstance();
        // Every listener method is answered by this proxy, which records the method's name
        // whatever the callback is.
        nicoNico.setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    if (method.getName().equals("niconicoDidReceiveComment")) {
                        received.add((NicoNicoComment) args[0]);
                    }
                    return null;
                }));
        // Signs in as the caster, so the caster's own program is the one published.
        NicoNicoSessionTest.signIn(nicoNico, server, caster, "csecret");
        NicoNicoPublishingTest.prepare(program, drawing);
        publisher = nicoNico.getPublisher();
        assertTrue(publisher.startPublishing());
        // Blocks until publishing has really started, so a test never posts or disconnects too
        // early.
        waitFor(() -> events.contains("niconicoDidStartPublishing"));
    }

    private static List<String> texts(List<NicoNicoComment> comments) {
        List<String> texts = new ArrayList<String>();
        for (NicoNicoComment comment : comments) {
            texts.add(comment.getText());
        }
        return texts;
    }

    @Test
    public void viewersCommentsReachTheAppAndOnlyTheLatestAreKept() throws Exception {
        // Only the first comment gets a colour, position and size, so its fields can be checked
        // apart from the defaults.
        LoopbackServer.Comment first = program.addComment(viewer.id, "hello");
        first.color = "red";
        first.position = "TOP";
        first.size = "BIG";
        for (int i = 2; i <= 5; i++) {
            program.addComment(viewer.id, "comment " + i);
        }
        publish(false);
        // All five comments are delivered to the listener even though only three are kept.
        waitFor(() -> received.size() == 5);
        NicoNicoComment comment = received.get(0);
        assertEquals(1, comment.getNumber());
        assertEquals("hello", comment.getText());
        assertEquals(Color.RED, comment.getColor());
        assertEquals(NicoNicoComment.NicoNicoCommentPosition.Top, comment.getPosition());
        assertEquals(NicoNicoComment.NicoNicoCommentSize.Big, comment.getSize());
        assertEquals(first.vpos, comment.getVpos());
        assertFalse(comment.isMine());
        // With a capacity of 3, comments 1 and 2 are pushed out and only the three newest remain,
        // in order.
        assertEquals(List.of("comment 3", "comment 4", "comment 5"), texts(publisher.getLatestComments()));
        // No dummy comments while they are off.
        sleep(1500);
        // Runs anything posted to the main looper during the wait, so a late comment would have
        // been counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, received.size());
    }

    @Test
    public void commentsWhileTheStreamIsDownGoToTheirOwnEvent() throws Exception {
        publish(false);
        // What the pipeline reports when the uploader loses the ingest.
        SdkSessionManager.getInstance().onDisconnected("lost");
        program.addComment(viewer.id, "still here");
        waitFor(() -> events.contains("niconicoDidReceiveCommentWhileDisconnected"));
        // A comment that arrives while disconnected goes only to its own event and never to
        // niconicoDidReceiveComment.
        assertTrue(received.isEmpty());
    }

    @Test
    public void postedCommentComesBackMine() throws Exception {
        publish(false);
        publisher.postBroadcasterCommentText("from the caster", posted::add);
        waitFor(() -> posted.size() == 1 && received.size() == 1);
        // A null result means the post succeeded.
        assertNull(posted.get(0));
        assertEquals("from the caster", received.get(0).getText());
        // The caster's own post comes back through the comment feed marked as mine.
        assertTrue(received.get(0).isMine());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        publish(false);
        publisher.postBroadcasterCommentText("", posted::add);
        waitFor(() -> posted.size() == 1);
        // An empty text fails with PUBLISHER_POST_COMMENT_FAILED and never reaches the server.
        assertEquals(NicoNicoError.Code.PUBLISHER_POST_COMMENT_FAILED, posted.get(0).getErrorCode());
        assertTrue(program.comments.isEmpty());
    }

    @Test
    public void dummyCommentsFlowOnlyWhilePublishing() throws Exception {
        publish(true);
        waitFor(() -> received.size() >= 2);
        // Generated comments are numbered from 1.
        assertEquals("Dummy comment 1", received.get(0).getText());
        publisher.stopPublishing();
        waitFor(() -> events.contains("niconicoDidFinishPublishing"));
        int count = received.size();
        sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // After publishing finishes no further dummy comment arrives, even after 1.5 s and an idle
        // main looper.
        assertEquals(count, received.size());
    }

    /**
     * The rows of the screen (top, bottom) where the last picture given to the video encoder shows
     * the lines' white fill, each line one run of rows; empty when none is lit or a lit pixel lies
     * outside the stage.
     */
    private static List<int[]> overlayLines(Rect stage) {
        // Read as a luma plane: the byte for pixel (x, y) sits at y * width + x.
        byte[] picture = StandInCodecs.lastPicture;
        // the video encoder's last format (the audio encoder's may come after it)
        MediaFormat format = null;
        // Keeps the last configured format that has a width, so a later audio format without one
        // cannot replace it.
        for (MediaFormat configured : StandInCodecs.configured) {
            format = configured.containsKey(MediaFormat.KEY_WIDTH) ? configured : format;
        }
        if (format == null) {
            return List.of();
        }
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int[] screen = ScreenGrabberService.getCaptureSize();
        List<int[]> lines = new ArrayList<int[]>();
        boolean above = false;
        for (int y = 0; picture != null && y < height; y++) {
            boolean lit = false;
            for (int x = 0; x < width; x++) {
                // A pixel counts as lit when its unsigned luma is above 128.
                if ((picture[y * width + x] & 0xff) > 128) {
                    lit = true;
                    // Maps picture coordinates to screen coordinates; for example, with a 512-wide
                    // picture and a 1024-wide screen, x = 100 maps to 200.
                    if (!stage.contains(x * screen[0] / width, y * screen[1] / height)) {
                        return List.of();
                    }
                }
            }
            // A lit row that follows an unlit row starts a new line, whose top and bottom are both
            // set from this row.
            if (lit && !above) {
                lines.add(new int[] {y * screen[1] / height, 0});
            }
            if (lit) {
                // Each further lit row moves the bottom of the current line down, so one run of
                // lit rows becomes one line.
                lines.get(lines.size() - 1)[1] = y * screen[1] / height;
            }
            above = lit;
        }
        return lines;
    }

    @Test
    public void overlayShowsTheVisibleCommentsInTheStage() throws Exception {
        program.addComment(viewer.id, "gap");
        // Two viewers' comments, plus the caster's post below, give three lines in the overlay.
        program.addComment(viewer.id, "yup");
        publish(false);
        publisher.setCommentVisible(true);
        // Takes x, y, width and height, so the stage spans 10 to 210 across and 20 to 320 down,
        // which is the Rect below.
        publisher.setCommentStageRect(10, 20, 200, 300);
        publisher.postBroadcasterCommentText("pug", posted::add);
        // The default CaptionStyle of the comments: the lines inside the stage, the newest at its bottom.
        Rect stage = new Rect(10, 20, 210, 320);
        waitFor(() -> overlayLines(stage).size() == 3);
        // The newest line ends below y = 300, which puts it at the bottom of a stage that ends at
        // 320.
        assertTrue(overlayLines(stage).get(2)[1] > 300);

        publisher.setCommentVisible(false);
        // With a stage this large any lit pixel would yield a line, so an empty list means nothing
        // is drawn.
        waitFor(() -> overlayLines(new Rect(0, 0, 10000, 10000)).isEmpty());
    }
}
