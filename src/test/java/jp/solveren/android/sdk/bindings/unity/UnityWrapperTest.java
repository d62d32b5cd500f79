package jp.solveren.android.sdk.bindings.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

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

import jp.solveren.android.sdk.NicoNico;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import loopback.LoopbackServer;
import loopback.SignInEndpoints;

/** Issue 4, the Unity path: a game signs in, reads the user as JSON, shows a view and destroys the session. */
@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    /** A game's Activity holds its player in a field of its own. */
    public static class GameActivity extends Activity {
        final UnityPlayer unityPlayer = new UnityPlayer();
    }

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        UnityPlayer.messages.clear(); org.robolectric.shadows.ShadowLog.stream = System.out; org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) root; System.out.println("ROOT " + root.getClass().getSimpleName() + " n=" + g.getChildCount() + (g.getChildCount() > 0 ? " c=" + g.getChildAt(0).getClass().getSimpleName() + " vis=" + g.getChildAt(0).getVisibility() + " anim=" + g.getChildAt(0).getAnimation() : "")); }
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
        assertTrue(UnityPlayer.messages.toString(), condition.getAsBoolean());
    }

    @Test
    public void gameSignsInShowsAViewAndDestroysTheSession() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        final UnityWrapper wrapper = UnityWrapper.getSharedInstance();
        wrapper.initNicoNicoSdk(activity, "cid", "csecret", NicoNico.ConfigurationMode.Debug,
                "{\"AvailableServices\":1,\"MaxCapacityForLiveComments\":10,\"EnableShareTwitter\":false,"
                        + "\"TwitterClientId\":\"\",\"TwitterClientSecret\":\"\",\"EnableRenderingCommentsForPublish\":true,"
                        + "\"ShouldGenerateDummyCommentsForPublishing\":false,\"PermittedRecordingCameraForPublishing\":true,"
                        + "\"LiveSupportValidationPolicy\":0,\"FrameworkType\":\"unity\"}", "5.3", 640, 360);
        SignInEndpoints.setUp(server, "cid", "csecret", server.addAccount("carol", true));
        assertNull(wrapper.getCurrentUser());

        wrapper.authenticate();
        waitFor(() -> wrapper.getCurrentUser() != null);
        JSONObject user = new JSONObject(wrapper.getCurrentUser());
        assertEquals("carol", user.getString("nickname"));
        assertTrue(user.getBoolean("premium"));

        assertFalse(wrapper.isViewVisible());
        assertTrue(wrapper.showPublishView("{\"title\":\"t\",\"description\":\"d\",\"uneditableTags\":[\"game\"]}"));
        waitFor(() -> UnityPlayer.messages.contains("NicoNico/NicoNicoDidShowView/"));
        assertTrue(wrapper.isViewVisible());
        assertTrue(UnityPlayer.messages.contains("NicoNico/NicoNicoWillShowView/"));
        assertEquals(List.of("pause"), activity.unityPlayer.calls);

        wrapper.destroySession();
        waitFor(() -> UnityPlayer.messages.contains("NicoNico/NicoNicoDidHideView/"));
        assertFalse(wrapper.isViewVisible());
        assertEquals(List.of("pause", "resume"), activity.unityPlayer.calls);
        assertNull(wrapper.getCurrentUser());
    }
}
