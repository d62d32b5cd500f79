/*
 * Drives UnityWrapper, the shared object a Unity game calls, through sign-in, reading the current
 * user as JSON, showing and hiding the publish view, and reporting a failed broadcaster comment.
 * The tests read UnityPlayer.messages for what the game was sent, and a player's calls list for
 * its pause and resume. setUp starts a local server and points the SDK at it through a system
 * property. waitFor advances the main looper and draws every window, so the show and hide events
 * that come from view animations get to fire.
 */
package jp.solveren.android.sdk.bindings.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import jp.solveren.android.sdk.NicoNico;
import jp.solveren.android.sdk.NicoNicoError;
import jp.solveren.android.sdk.NicoNicoPublisher;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import loopback.LoopbackServer;
import loopback.SignInEndpoints;

/** The Unity path: a game signs in, reads the user as JSON, shows a view and destroys the session. */
@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    /** A game's Activity holds its player in a field of its own. */
    public static class GameActivity extends Activity {
        /**
         * The assertions on this player's calls show that the wrapper reaches the game's own
         * player: it pauses while the view shows and resumes after it hides.
         */
        final UnityPlayer unityPlayer = new UnityPlayer();
    }

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        // Points the SDK's environment at this test's server before any SDK object is created.
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        // messages is static and outlives each test, so it is emptied here. Otherwise the
        // exact-list assertions in postedCommentReportsOnlyItsFailure would also see an earlier
        // test's messages.
        UnityPlayer.messages.clear();
        // The show and hide callbacks the tests wait for are driven by animations, so real
        // animations are switched on here and switched off again in tearDown.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
        server.stop();
    }

    /** Waits, letting time pass and drawing the windows (the SDK's views report their show and hide from their animations). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // mAttachInfo is a hidden View field, reached by reflection so that its drawing time can
        // be set before each draw.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        // The loop runs at most 300 rounds, each sleeping 10 ms and advancing the looper by 100
        // ms. A condition that never holds therefore ends after about 3 s of wall time and 30 s of
        // looper time, then fails the assertion below.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                Object info = attachInfo.get(root);
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                // View drawing computes animation progress from the attach info's drawing time, so
                // it is moved to the current uptime, which the looper has just advanced.
                drawingTime.setLong(info, SystemClock.uptimeMillis());
                // Drawing each root view into a throwaway bitmap of its size is what steps the
                // running animations forward.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        // If the wait runs out, the assertion message holds every message the game received, which
        // shows which callback never arrived.
        assertTrue(UnityPlayer.messages.toString(), condition.getAsBoolean());
    }

    @Test
    public void gameSignsInShowsAViewAndDestroysTheSession() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        final UnityWrapper wrapper = UnityWrapper.getSharedInstance();
        // Initialization comes before authenticate and the view calls. The settings JSON has the
        // same ten keys FULL uses in the features test, so createFeatures keeps these values
        // rather than defaults.
        wrapper.initNicoNicoSdk(activity, "cid", "csecret", NicoNico.ConfigurationMode.Debug,
                "{\"AvailableServices\":1,\"MaxCapacityForLiveComments\":10,\"EnableShareTwitter\":false,"
                        + "\"TwitterClientId\":\"\",\"TwitterClientSecret\":\"\",\"EnableRenderingCommentsForPublish\":true,"
                        + "\"ShouldGenerateDummyCommentsForPublishing\":false,\"PermittedRecordingCameraForPublishing\":true,"
                        + "\"LiveSupportValidationPolicy\":0,\"FrameworkType\":\"unity\"}", "5.3", 640, 360);
        // Registers this client id and secret with the server and adds an account whose nickname
        // getCurrentUser later reports.
        SignInEndpoints.setUp(server, "cid", "csecret", server.addAccount("carol", true));
        assertNull(wrapper.getCurrentUser());

        // authenticate returns before sign-in ends, and the user only appears after waitFor has
        // run the looper.
        wrapper.authenticate();
        waitFor(() -> wrapper.getCurrentUser() != null);
        JSONObject user = new JSONObject(wrapper.getCurrentUser());
        assertEquals("carol", user.getString("nickname"));

        assertFalse(wrapper.isViewVisible());
        // showPublishView takes the program's title, description and uneditable tags as JSON and
        // returns true at once. The view itself shows later, announced by a DidShowView message.
        assertTrue(wrapper.showPublishView("{\"title\":\"t\",\"description\":\"d\",\"uneditableTags\":[\"game\"]}"));
        waitFor(() -> UnityPlayer.messages.contains("NicoNico/NicoNicoDidShowView/"));
        assertTrue(wrapper.isViewVisible());
        assertTrue(UnityPlayer.messages.contains("NicoNico/NicoNicoWillShowView/"));
        // Showing the view has paused the game's player once, with no resume yet.
        assertEquals(List.of("pause"), activity.unityPlayer.calls);

        // Destroying the session hides the open view and signs out. The player is resumed and
        // getCurrentUser is null again.
        wrapper.destroySession();
        waitFor(() -> UnityPlayer.messages.contains("NicoNico/NicoNicoDidHideView/"));
        assertFalse(wrapper.isViewVisible());
        assertEquals(List.of("pause", "resume"), activity.unityPlayer.calls);
        assertNull(wrapper.getCurrentUser());
    }

    /** A broadcaster's comment reaches the game as NicoNicoDidFailWithError only when its post fails. */
    @Test
    public void postedCommentReportsOnlyItsFailure() {
        // A fixed error whose details, "empty", become the description in the JSON the game
        // receives.
        final NicoNicoError refused = new NicoNicoError() {
            public Code getErrorCode() {
                return Code.PUBLISHER_POST_COMMENT_FAILED;
            }

            public String getErrorDetails() {
                return "empty";
            }
        };
        // The dynamic proxy answers every publisher method the same way. It treats args[1] as the
        // completion handler and calls it at once with the refusal when args[0] is the empty
        // string, otherwise with null. So only methods with that argument shape can be called on
        // it.
        NicoNicoPublisher publisher = (NicoNicoPublisher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoPublisher.class}, (proxy, method, args) -> {
                    ((NicoNicoPublisher.PostBroadcasterCommentTextCompletionHandler) args[1])
                            .onComplete(args[0].equals("") ? refused : null);
                    return null;
                });
        // PublishWrapper is an inner class, so it is created through the shared wrapper instance.
        UnityWrapper.PublishWrapper wrapper = UnityWrapper.getSharedInstance().new PublishWrapper(publisher);
        wrapper.postBroadcasterComment("hello");
        // A null error in the completion handler sends nothing to the game.
        assertEquals(List.of(), UnityPlayer.messages);
        wrapper.postBroadcasterComment("");
        // A failure reaches the game as one message: the path NicoNico/NicoNicoDidFailWithError/
        // followed by the same error JSON the error converter writes.
        assertEquals(List.of("NicoNico/NicoNicoDidFailWithError/{\"domain\":\"PUBLISHER\","
                + "\"code\":\"PUBLISHER_POST_COMMENT_FAILED\",\"description\":\"empty\",\"reason\":\"\"}"),
                UnityPlayer.messages);
    }
}
