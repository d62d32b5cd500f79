package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static jp.solveren.android.sdk.NicoNicoPublishingTest.sleep;
import static jp.solveren.android.sdk.NicoNicoPublishingTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.lang.reflect.Field;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowView;

import jp.solveren.android.sdk.NicoNicoPublisher.NicoNicoPublisherCameraMode;
import jp.solveren.android.sdk.domain.encoder.StandInCodecs;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.ui.livemenu.LiveMenuPopup;
import jp.solveren.android.sdk.ui.livemenu.LiveMenuView;
import jp.solveren.android.sdk.ui.livemenu.LiveMenuPortraitView;
import loopback.LoopbackServer;

/** During a stand-in broadcast the app opens the publish menu, whose controls act on the broadcast and which every way of closing reports hidden. */
@RunWith(RobolectricTestRunner.class)
public class PublishMenuTest {

    /**
     * A copy-on-write list, so the listener proxy and the polling helpers can touch it at the same
     * time.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final AtomicBoolean drawing = new AtomicBoolean(true);
    private LoopbackServer server;
    private NicoNico nicoNico;
    private NicoNicoPublisher publisher;
    private Activity activity;
    private LoopbackServer.Program program;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        StandInCodecs.register();
        // Lets the popup's show and hide animations run; the flag is static, so tearDown switches
        // it off again.
        ShadowView.setUseRealViewAnimations(true);
        // Camera 0 plus FEATURE_CAMERA_ANY give the menu's camera toggle a device to switch.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        activity.setContentView(new SurfaceView(activity));
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures());
        nicoNico = NicoNico.getSharedInstance();
        nicoNico.setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> events.add(method.getName())));
        LoopbackServer.Account caster = server.addAccount("caster", false);
        NicoNicoSessionTest.signIn(nicoNico, server, caster, "csecret");
        program = server.addProgram(caster, "live");
        NicoNicoPublishingTest.prepare(program, drawing);
        publisher = nicoNico.getPublisher();
        waitFor(() -> events.contains("niconicoReadyForPublishing"));
        // The menu must refuse to open while the program is only ready, not yet publishing.
        assertFalse(nicoNico.showPublishMenu());
        publisher.startPublishing();
        waitFor(() -> events.contains("niconicoDidStartPublishing"));
    }

    @After
    public void tearDown() {
        publisher.stopPublishing();
        drawing.set(false);
        server.stop();
        // Resets the static animation flag so later test classes get Robolectric's default.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * Runs the main thread and draws the windows, as the display does (HostExample's pump), until the condition
     * holds: the menu's animations run, and end, only in those draws.
     */
    private static void drawUntil(BooleanSupplier condition) throws Exception {
        // Each of up to 500 rounds sleeps 5 ms, advances the main looper one 16 ms frame, then
        // draws every attached window root with a nonzero size; mAttachInfo is read by reflection
        // because only attached roots are drawn.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                Object info = attachInfo.get(root);
                if (info != null && root.getWidth() > 0 && root.getHeight() > 0) {
                    // Setting the attach info's drawing time to the current uptime gives this draw
                    // the frame time the animations step from.
                    Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                    drawingTime.setAccessible(true);
                    drawingTime.setLong(info, SystemClock.uptimeMillis());
                    // Draws into a throwaway bitmap sized to the root; only the draw's side effect
                    // on animations matters.
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The menu's show and hide events so far, in order. */
    private List<String> childViewEvents() {
        List<String> childView = new ArrayList<String>(events);
        // Keeps only names ending in "ChildView", the menu's will/did show and hide callbacks, in
        // arrival order.
        childView.removeIf(name -> !name.endsWith("ChildView"));
        return childView;
    }

    private LiveMenuPopup openMenu(String orientation) throws Exception {
        RuntimeEnvironment.setQualifiers(orientation);
        // Cleared so childViewEvents and assertClosed see only this open and its close.
        events.clear();
        assertTrue(nicoNico.showPublishMenu());
        // The most recent popup window of the application is taken to be the menu just shown.
        LiveMenuPopup popup = (LiveMenuPopup)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        drawUntil(() -> events.contains("niconicoDidShowChildView"));
        assertTrue(nicoNico.isChildViewVisible());
        assertEquals(List.of("niconicoWillShowChildView", "niconicoDidShowChildView"), childViewEvents());
        return popup;
    }

    /** After a close the menu reported WillHide then DidHide, is no longer visible, and its popup is gone. */
    private void assertClosed(LiveMenuPopup popup) throws Exception {
        // Waits until both the hide callback has arrived and the popup is dismissed.
        drawUntil(() -> events.contains("niconicoDidHideChildView") && !popup.isShowing());
        assertEquals(List.of("niconicoWillShowChildView", "niconicoDidShowChildView", "niconicoWillHideChildView",
                "niconicoDidHideChildView"), childViewEvents());
        assertFalse(nicoNico.isChildViewVisible());
    }

    private static String text(View menu, int id) {
        return ((TextView)menu.findViewById(id)).getText().toString();
    }

    private static void click(View menu, int id) {
        menu.findViewById(id).performClick();
    }

    @Test
    public void menuOpensInBothOrientationsAndFollowsTheBroadcast() throws Exception {
        for (String orientation : new String[] {"+land", "+port"}) {
            LiveMenuPopup popup = openMenu(orientation);
            View menu = popup.getMenuView();
            assertEquals(orientation.equals("+land") ? LiveMenuView.class : LiveMenuPortraitView.class, menu.getClass());
            // "ON AIR" and an elapsed time other than "00:00" show the menu follows the running
            // broadcast.
            waitFor(() -> text(menu, R.id.niconico_sdk_prefix_livemenuview_connect_state).equals("ON AIR")
                    && !text(menu, R.id.niconico_sdk_prefix_livemenuview_elapsed_time).equals("00:00"));
            assertEquals(program.id, text(menu, R.id.niconico_sdk_prefix_livemenuview_program_id));
            // The play/pause label must fit on one line in both orientations.
            assertEquals(1, ((TextView)menu.findViewById(R.id.niconico_sdk_prefix_livemenuview_play_and_pause_text)).getLineCount());
            click(menu, R.id.niconico_sdk_prefix_livemenuview_program_id);
            // Clicking the program id starts an activity whose data string ends with "/" and the
            // program id.
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/" + program.id));
            publisher.pausePublishing();
            waitFor(() -> text(menu, R.id.niconico_sdk_prefix_livemenuview_connect_state).equals("OFF AIR")
                    && text(menu, R.id.niconico_sdk_prefix_livemenuview_play_and_pause_text).equals("Play"));
            // Resumed so the next orientation starts against a live broadcast; this is not
            // awaited.
            publisher.restartPublishing();

            // A click on the outside area is one of the ways to close the menu.
            click(menu, R.id.niconico_sdk_prefix_livemenuview_outside_area);
            assertClosed(popup);
        }
    }

    @Test
    public void touchAboveAndBackKeyCloseTheMenuForGood() throws Exception {
        for (String orientation : new String[] {"+land", "+port"}) {
            LiveMenuPopup popup = openMenu(orientation);
            View window = popup.getContentView().getRootView();
            long time = SystemClock.uptimeMillis();
            // A tap at y = -10 lies above the popup's content; a down and an up at the same time
            // must close the menu.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, -10, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, -10, 0));
            assertClosed(popup);

            popup = openMenu(orientation);
            window = popup.getContentView().getRootView();
            // Back key down and up must close the menu as well.
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertClosed(popup);
        }
        // A final open shows the earlier closes left the menu able to open again.
        openMenu("+land");
    }

    @Test
    public void controlsActOnTheBroadcast() throws Exception {
        View menu = openMenu("+land").getMenuView();
        // The first click pauses at once; the second resumes asynchronously, hence the waitFor.
        click(menu, R.id.niconico_sdk_prefix_livemenuview_play_and_pause_toggle);
        assertTrue(publisher.isPaused());
        click(menu, R.id.niconico_sdk_prefix_livemenuview_play_and_pause_toggle);
        waitFor(() -> !publisher.isPaused());

        NicoNicoPublisherCameraMode mode = publisher.getCameraMode();
        // Each toggle must turn disabled right after its click and enabled again once its switch
        // completes.
        for (int id : new int[] {R.id.niconico_sdk_prefix_livemenuview_camera_toggle, R.id.niconico_sdk_prefix_livemenuview_mic_toggle}) {
            View toggle = menu.findViewById(id);
            toggle.performClick();
            assertFalse(toggle.isEnabled());
            waitFor(toggle::isEnabled);
        }
        // Toggling camera then mic takes mode ordinal o to 3 - o, e.g. ordinal 0 becomes 3 and
        // ordinal 1 becomes 2.
        assertEquals(NicoNicoPublisherCameraMode.values()[3 - mode.ordinal()], publisher.getCameraMode());
        boolean visible = publisher.isCommentVisible();
        click(menu, R.id.niconico_sdk_prefix_livemenuview_comment_toggle);
        assertEquals(!visible, publisher.isCommentVisible());

        ((SeekBar)menu.findViewById(R.id.niconico_sdk_prefix_mic_gain_seekbar)).setProgress(30);
        // A gain seekbar progress of 30 must give a microphone gain of 0.3, within 0.001.
        assertEquals(0.3f, nicoNico.getCamera().getMicrophoneGain(), 0.001f);
        SeekBar quality = menu.findViewById(R.id.niconico_sdk_prefix_publish_bitrate_seekbar);
        quality.setProgress(0);
        // setProgress alone does not apply a quality, so the listener's onStopTrackingTouch is
        // called as if a drag had ended; progress 0 must select BestVideo.
        shadowOf(quality).getOnSeekBarChangeListener().onStopTrackingTouch(quality);
        assertEquals(NicoNicoPublisher.NicoNicoPublisherQuality.BestVideo, publisher.getQuality());

        ViewAnimator flipper = menu.findViewById(R.id.niconico_sdk_prefix_livemenuview_view_flipper);
        click(menu, R.id.niconico_sdk_prefix_livemenuview_comment_list_button);
        // The comment list button flips to child 1, the comment list.
        assertEquals(1, flipper.getDisplayedChild());
        // The comment comes from a separate viewer account added on the server.
        program.addComment(server.addAccount("viewer", false).id, "hello");
        ListView list = menu.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each pass builds a fresh row: first the comment number shows and vpos is hidden, then
        // after the comment_change click at the end of the pass the two swap.
        for (boolean vpos : new boolean[] {false, true}) {
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("hello", text(row, R.id.niconico_sdk_prefix_livemenuview_comment_list_comment));
            assertEquals(vpos, row.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_vpos).getVisibility() == View.VISIBLE);
            assertEquals(!vpos, row.findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_comment_number).getVisibility() == View.VISIBLE);
            click(menu, R.id.niconico_sdk_prefix_livemenuview_comment_change);
        }
        // The back button returns the flipper to child 0.
        click(menu, R.id.niconico_sdk_prefix_livemenuview_comment_back);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void stopAsksFirst() throws Exception {
        for (String orientation : new String[] {"+land", "+port"}) {
            LiveMenuPopup popup = openMenu(orientation);
            View menu = popup.getMenuView();
            click(menu, R.id.niconico_sdk_prefix_livemenuview_close_button);
            // Declining keeps the broadcast going; the looper is advanced 1 s so any delayed work
            // from the dialog runs before the check.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(publisher.isPublishing());
            click(menu, R.id.niconico_sdk_prefix_livemenuview_close_button);
            // Confirming closes the menu and stops publishing; the finish callback is awaited with
            // drawUntil so the windows keep being drawn meanwhile.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertClosed(popup);
            drawUntil(() -> events.contains("niconicoDidFinishPublishing"));
            assertFalse(publisher.isPublishing());
            // Publishing restarts so the next orientation and tearDown find a live broadcast.
            publisher.startPublishing();
            waitFor(() -> events.contains("niconicoDidStartPublishing"));
        }
    }
}
