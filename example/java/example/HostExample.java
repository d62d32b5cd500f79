/*
 * Runs the SDK end to end inside a Robolectric test against a loopback server. The constructor
 * starts the server, sets the property named by DefaultEnvironment.SERVER_PROPERTY to its URL and
 * gives the microphone a tone; each test then signs in, creates a program, broadcasts and tears
 * down. Main-thread work only moves forward through pump, which idles the main looper and draws
 * the attached windows, and await polls a condition by pumping. A separate render thread plays the
 * GL thread until the shared rendering flag is cleared. broadcast and finish read the first
 * program on the server, so createProgram must have run before them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowView;

import jp.solveren.android.sdk.DefaultNicoNicoFeatures;
import jp.solveren.android.sdk.NicoNico;
import jp.solveren.android.sdk.NicoNicoComment;
import jp.solveren.android.sdk.NicoNicoError;
import jp.solveren.android.sdk.NicoNicoEventListener;
import jp.solveren.android.sdk.NicoNicoHooks;
import jp.solveren.android.sdk.NicoNicoProgramStatistics;
import jp.solveren.android.sdk.NicoNicoPublisher;
import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.bindings.unity.UnityWrapper;
import jp.solveren.android.sdk.domain.encoder.StandInCodecs;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.ui.SdkViewHost;
import jp.solveren.android.sdk.ui.container.SdkContainerView;
import loopback.IngestEndpoints;
import loopback.LoopbackServer;
import loopback.SignInEndpoints;

/**
 * The shortest host of the SDK: an app and a Unity-style game, each signing in, creating a program in the SDK's
 * publish view, publishing for a few seconds, opening the menu, getting and posting a comment, stopping and
 * destroying the session. Robolectric is the Android host; the servers are the stand-ins in stubs/loopback.
 * Run: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGpu.class)
public class HostExample {

    /**
     * The same pair goes to the SDK at initialization and to SignInEndpoints.setUp in each test.
     */
    static final String CLIENT_ID = "example-app";
    static final String CLIENT_SECRET = "example-secret";

    /** An app: it initializes the SDK and prints each event its listener gets (a run of time ticks once). */
    public static class AppActivity extends Activity {
        /**
         * Name of the listener method called just before; a call with the same name is not
         * printed.
         */
        private String last;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            NicoNico.initialize(this, CLIENT_ID, CLIENT_SECRET, new DefaultNicoNicoFeatures());
            // A dynamic proxy lets one lambda answer every interface method; it is set right after
            // initialize, before the test asks the SDK for anything.
            NicoNico.getSharedInstance().setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(
                    getClassLoader(), new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> {
                        if (!method.getName().equals(last)) {
                            System.out.println("  event " + method.getName() + describe(args));
                        }
                        last = method.getName();
                        // Every NicoNicoEventListener method returns void, so null is the only
                        // result the proxy has to give.
                        return null;
                    }));
        }

        private static String describe(Object[] args) {
            // Proxy passes null args for methods without parameters, hence the null checks; only
            // the first argument picks the format.
            if (args != null && args[0] instanceof NicoNicoComment) {
                NicoNicoComment comment = (NicoNicoComment) args[0];
                return " #" + comment.getNumber() + " \"" + comment.getText() + "\" at " + comment.getVpos() + " ms";
            }
            if (args != null && args[0] instanceof NicoNicoProgramStatistics) {
                return " comments " + ((NicoNicoProgramStatistics) args[0]).getCommentCount();
            }
            if (args != null && args[0] instanceof NicoNicoError) {
                return " " + ((NicoNicoError) args[0]).getErrorDetails();
            }
            // Numeric events print all their arguments, for example elapsed and remaining
            // milliseconds as "[3000, 57000]"; any other argument type adds nothing.
            return args != null && args[0] instanceof Number ? " " + Arrays.toString(args) : "";
        }
    }

    /** A Unity game: it holds its player and reaches the SDK through UnityWrapper. */
    public static class GameActivity extends Activity {
        /**
         * The test reads UnityPlayer's static messages list and this player's calls at its end.
         */
        final UnityPlayer unityPlayer = new UnityPlayer();
    }

    private final LoopbackServer server;
    /**
     * Keeps the render loop going; finish clears it, and the thread stops at its next check,
     * within about 10 ms.
     */
    private final AtomicBoolean rendering = new AtomicBoolean(true);

    public HostExample() throws Exception {
        // JUnit builds a new instance for each test method, so each test gets its own server,
        // which finish stops.
        server = LoopbackServer.start();
        // Set in the constructor, before either test builds an activity or initializes the SDK.
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        StandInCodecs.register(); // the device's codecs
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a tone at the microphone
            // Sample index kept across reads, so the wave continues where the last buffer ended
            // instead of restarting at phase zero.
            private long sample;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // Rounds down to whole 16-bit samples: with 7 bytes of room and 9 requested, min
                // is 7 and size becomes 6, three samples.
                int size = Math.min(buffer.remaining(), sizeInBytes) / 2 * 2;
                for (int i = 0; i < size; i += 2) {
                    // Writes at absolute indexes, so the buffer's position is left unchanged; the
                    // formula gives a sine of 440 cycles per 44100 samples with a peak of 8000.
                    buffer.putShort(buffer.position() + i, (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100)));
                }
                return size;
            }
        });
        // Lets view animations run during pump's draws; finish turns this off again.
        ShadowView.setUseRealViewAnimations(true);
    }

    @Test
    public void app() throws Exception {
        System.out.println("== app, SDK servers at " + server.getBaseUrl());
        SignInEndpoints.setUp(server, CLIENT_ID, CLIENT_SECRET, server.addAccount("alice", false));
        // setup() runs onCreate, so the SDK is initialized and the listener set before
        // getSharedInstance is called.
        Robolectric.buildActivity(AppActivity.class).setup();
        NicoNico sdk = NicoNico.getSharedInstance();
        // The render thread starts before sign-in, so frames are already flowing when publishing
        // starts; each frame is one begin/end hook pair.
        render(() -> NicoNicoHooks.onSurfaceCreated(2, 0), () -> {
            NicoNicoHooks.onDrawFrameBegin();
            NicoNicoHooks.onDrawFrameEnd();
        });
        // The test does not rely on this callback; it polls getCurrentUser instead.
        sdk.authenticateWithCompletionHandler(user -> System.out.println("  signed in as " + user.getNickName()));
        await(() -> sdk.getCurrentUser() != null);
        sdk.showPublishViewWithTitle("Example run", "Played by the example app", Arrays.asList("example"));
        createProgram(sdk::isViewVisible, () -> sdk.getPublisher().getProgram() != null);
        NicoNicoPublisher publisher = sdk.getPublisher();
        publisher.startPublishing();
        // Opening the menu and posting are passed in as actions, so broadcast runs them at set
        // points in its timeline.
        broadcast(() -> sdk.showPublishMenu(), () -> publisher.postBroadcasterCommentText("Hello from the app",
                error -> System.out.println("  comment posted, error: " + error)));
        publisher.stopPublishing();
        // Waits for the stop to take effect, then pumps 500 ms more so pending main-thread work
        // runs before the session is destroyed.
        await(() -> !publisher.isPublishing());
        pump(500);
        sdk.destroySession();
        finish();
    }

    @Test
    public void game() throws Exception {
        System.out.println("== game, SDK servers at " + server.getBaseUrl());
        SignInEndpoints.setUp(server, CLIENT_ID, CLIENT_SECRET, server.addAccount("bob", true));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityWrapper sdk = UnityWrapper.getSharedInstance();
        sdk.initNicoNicoSdk(activity, CLIENT_ID, CLIENT_SECRET, NicoNico.ConfigurationMode.Debug, "{}", "5.3", 640, 360);
        // No surface callback here; each frame only calls onEndDraw.
        render(() -> { }, sdk::onEndDraw);
        sdk.authenticate();
        await(() -> sdk.getCurrentUser() != null);
        // Title, description and fixed tags go in as one JSON string: the same data the app test
        // passes as separate arguments.
        sdk.showPublishView("{\"title\":\"Example game\",\"description\":\"Played by the example game\",\"uneditableTags\":[\"game\"]}");
        createProgram(sdk::isViewVisible, () -> sdk.getPublishWrapper() != null);
        UnityWrapper.PublishWrapper publisher = sdk.getPublishWrapper();
        publisher.startPublishing();
        broadcast(sdk::showPublishMenu, () -> publisher.postBroadcasterComment("Hello from the game"));
        publisher.stopPublishing();
        // The wrapper turning null is the game's sign that publishing has ended, as isPublishing
        // turning false is for the app.
        await(() -> sdk.getPublishWrapper() == null);
        pump(500);
        sdk.destroySession();
        await(() -> !sdk.isViewVisible());
        // Starts as "-", so the first message prints unless it begins with a dash.
        String last = "-";
        for (String message : UnityPlayer.messages) {
            // Skips a message that starts with the previous message's prefix up to its last '/':
            // after "a/b/1", "a/b/2" is skipped but "a/c" prints. A message with no '/' leaves an
            // empty prefix, and every later message then matches it.
            if (!message.startsWith(last)) {
                System.out.println("  UnitySendMessage " + message);
            }
            last = message.substring(0, message.lastIndexOf('/') + 1);
        }
        System.out.println("  player calls " + activity.unityPlayer.calls);
        finish();
    }

    /** The game's renderer: a GL thread that draws frames until the run ends. */
    private void render(Runnable created, Runnable frame) {
        // Runs on its own thread, as a GL thread would, while the test thread drives the main
        // looper through pump.
        new Thread(() -> {
            // The surface callback runs once, before the first frame.
            created.run();
            while (rendering.get()) {
                frame.run();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop without drawing another frame.
                    return;
                }
            }
        }).start();
    }

    /** Presses start in the SDK's publish view, as the user does, and waits for the program to be ready. */
    private void createProgram(BooleanSupplier viewVisible, BooleanSupplier readyToPublish) throws Exception {
        // Clicks only once the view is visible and ready() reports its content as interactable.
        await(() -> viewVisible.getAsBoolean() && ready());
        // find returns null when no shown view has this id, and the click then throws
        // NullPointerException.
        find(R.id.niconico_sdk_prefix_livecreateview_live_create_button).performClick();
        await(readyToPublish);
    }

    /** Publishes for a few seconds, opens the menu, lets a viewer comment, posts a comment. */
    private void broadcast(Runnable openMenu, Runnable post) throws Exception {
        // Takes the first program on the server; with none created, next() throws
        // NoSuchElementException.
        LoopbackServer.Program program = server.programs.values().iterator().next();
        // Timeline: 2 s of publishing, open the menu, a viewer comment, 1.5 s for it to arrive,
        // the broadcaster's post, then 1.5 s for its result.
        pump(2000);
        openMenu.run();
        program.addComment("viewer", "Nice play!");
        pump(1500);
        post.run();
        pump(1500);
    }

    private void finish() {
        // Stops the render thread first, so no frames are drawn while the results are read and the
        // server is stopped.
        rendering.set(false);
        LoopbackServer.Program program = server.programs.values().iterator().next();
        System.out.println("  stand-in program " + program.id + " \"" + program.title + "\" tags " + program.tags);
        int video = 0;
        int audio = 0;
        Set<String> pictures = new HashSet<>();
        Set<String> sounds = new HashSet<>();
        // Counts ingested frames by kind; any kind other than 'V' counts as audio.
        for (IngestEndpoints.Frame frame : server.state(IngestEndpoints.class).frames) {
            if (frame.kind == 'V') {
                video++;
                // Sets keyed on the data's string form count distinct contents, so a run of
                // identical frames adds only one.
                pictures.add(Arrays.toString(frame.data));
            } else {
                audio++;
                sounds.add(Arrays.toString(frame.data));
            }
        }
        System.out.println("  stand-in ingest: " + video + " video frames (" + pictures.size() + " different) and "
                + audio + " audio frames (" + sounds.size() + " different)");
        for (LoopbackServer.Comment comment : program.comments) {
            System.out.println("  stand-in comment #" + comment.no + " by " + comment.userId + ": " + comment.text);
        }
        server.stop();
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Whether the SDK's screen takes input (its loading has ended), as the user sees it. */
    private static boolean ready() {
        // The first root that is an SdkContainerView with an Interactable first child decides; if
        // there is none, the screen counts as not ready.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root instanceof SdkContainerView && ((SdkContainerView) root).getChildAt(0) instanceof SdkViewHost.Interactable) {
                return ((SdkViewHost.Interactable) ((SdkContainerView) root).getChildAt(0)).isInteractable();
            }
        }
        return false;
    }

    private static View find(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            // Only shown views count, and the first match across all windows wins.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void await(BooleanSupplier condition) throws Exception {
        // Up to 1000 rounds of pump(10), about 10 s of wall time, with the condition checked
        // before each round.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            pump(10);
        }
        // Checked once more after the last round, so a condition met by the final pump still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the host waited in vain");
        }
    }

    /** Lets time pass on the main thread and draws the windows, as the display does. */
    private static void pump(long ms) throws Exception {
        // Reads View's private mAttachInfo by reflection to tell which roots are attached.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        // Loops on wall-clock time; each pass sleeps 10 ms and then advances the main looper by 50
        // ms. So pump(2000) makes at most about 200 passes, about 10 s of looper time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                Object info = attachInfo.get(root);
                // Roots that are unattached or have zero width or height are skipped;
                // Bitmap.createBitmap rejects a zero size.
                if (info != null && root.getWidth() > 0 && root.getHeight() > 0) {
                    Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                    drawingTime.setAccessible(true);
                    // Sets the drawing time from the looper clock that idleFor advances, so
                    // animations step as if the display were drawing now.
                    drawingTime.setLong(info, SystemClock.uptimeMillis());
                    // Each pass draws into a new bitmap that is then dropped; only the drawing
                    // matters, not its pixels.
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }
}
