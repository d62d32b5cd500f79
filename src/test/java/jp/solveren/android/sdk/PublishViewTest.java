package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.model.session.state.SessionState;
import jp.solveren.android.sdk.ui.container.SdkContainerView;
import jp.solveren.android.sdk.ui.livecreate.SdkLiveCreateView;
import loopback.LoopbackServer;

/** showPublishView opens the live-create screen, which creates or resumes a program, or signs the user in first. */
@RunWith(RobolectricTestRunner.class)
public class PublishViewTest {

    private LoopbackServer server;
    private Activity activity;
    private NicoNico nicoNico;
    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        server = LoopbackServer.start();
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SdkSessionManager.setGpuName("stand-in GPU"); // as the game's renderer reports it
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures());
        nicoNico = NicoNico.getSharedInstance();
        nicoNico.setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> events.add(method.getName())));
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowView.setUseRealViewAnimations(false);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Stands in for the display: draws a frame of the SDK's window, which runs its view animations. */
    private static void frame() throws Exception {
        if (container() != null) {
            Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
            drawChild.setAccessible(true);
            for (int i = 0; i < container().getChildCount(); i++) {
                drawChild.invoke(container(), new Canvas(), container().getChildAt(i), SystemClock.uptimeMillis());
            }
        }
    }

    private static SdkContainerView container() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof SdkContainerView) {
                return (SdkContainerView) view;
            }
        }
        return null;
    }

    /** Shows the view and waits until it takes input (or a dialog stops the load). */
    private View open() throws Exception {
        return shown(nicoNico.showPublishView());
    }

    private View shown(boolean showing) throws Exception {
        assertTrue(showing);
        waitFor(() -> events.contains("niconicoDidShowView") && (ShadowDialog.getLatestDialog() != null
                || ((SdkLiveCreateView) container().getChildAt(0)).isInteractable()));
        assertTrue(nicoNico.isViewVisible());
        return container().getChildAt(0);
    }

    private LoopbackServer.Account signIn() throws Exception {
        LoopbackServer.Account alice = server.addAccount("alice", false);
        NicoNicoSessionTest.signIn(nicoNico, server, alice, "csecret");
        return alice;
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void waitHidden() throws Exception {
        waitFor(() -> events.contains("niconicoDidHideView") && container() == null);
        assertFalse(nicoNico.isViewVisible());
    }

    @Test
    public void unsupportedDeviceShowsItsDialogAndCancels() throws Exception {
        signIn();
        server.unsupportedModels.add(Build.MODEL);
        open();
        dialog("This device cannot broadcast.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitHidden();
        assertEquals(List.of("niconicoWillShowView", "niconicoDidShowView", "niconicoWillHideView", "niconicoDidHideView"), events);
    }

    @Test
    public void nobodySignedInLeadsToSignInAndBack() throws Exception {
        open();
        signIn(); // the stand-in lets alice through; the dialog's button starts the SDK's own sign-in
        events.clear();
        dialog("Please log in to broadcast.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> nicoNico.getCurrentUser() != null && events.contains("niconicoDidShowView"));
        assertTrue(events.contains("niconicoDidHideView"));
    }

    @Test
    public void refusedSignInFromTheViewShowsTheErrorDialog() throws Exception {
        open();
        AlertDialog login = dialog("Please log in to broadcast.");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the stand-in knows no account
        waitFor(() -> ShadowDialog.getLatestDialog() != login);
        dialog("Something went wrong.");
        assertFalse(nicoNico.isViewVisible());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void inputErrorsShowAndHideWhileTyping() throws Exception {
        signIn();
        View view = open();
        assertEquals("alice", text(view, R.id.nicoandroid_sdk_user_name_view));
        EditText title = view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
        View over = view.findViewById(R.id.nicoandroid_sdk_create_live_title_length_over_error);
        View invalid = view.findViewById(R.id.nicoandroid_sdk_create_live_title_invalid_characters_error);
        title.setText("x".repeat(101));
        assertEquals(List.of(View.VISIBLE, View.GONE), List.of(over.getVisibility(), invalid.getVisibility()));
        title.setText("bell\u0007");
        assertEquals(List.of(View.GONE, View.VISIBLE), List.of(over.getVisibility(), invalid.getVisibility()));
        view.findViewById(R.id.niconico_sdk_prefix_livecreateview_live_create_button).performClick();
        title.setText("A good title");
        assertEquals(List.of(View.GONE, View.GONE), List.of(over.getVisibility(), invalid.getVisibility()));
        assertTrue(server.programs.isEmpty());
        // the description allows line breaks only
        EditText description = view.findViewById(R.id.niconico_sdk_prefix_livedetailview_description);
        View descriptionInvalid = view.findViewById(R.id.nicoandroid_sdk_create_live_description_invalid_characters_error);
        description.setText("tab\there");
        assertEquals(View.VISIBLE, descriptionInvalid.getVisibility());
        description.setText("two\nlines");
        assertEquals(View.GONE, descriptionInvalid.getVisibility());
    }

    @Test
    public void detailOpensAndCloses() throws Exception {
        signIn();
        View view = open();
        View detail = view.findViewById(R.id.live_edit_detail_container);
        assertEquals(View.GONE, detail.getVisibility());
        view.findViewById(R.id.niconico_sdk_prefix_live_create_edit_detail).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        view.findViewById(R.id.niconico_sdk_prefix_live_create_edit_detail).performClick();
        waitFor(() -> detail.getVisibility() == View.GONE);
    }

    @Test
    public void startCreatesTheProgramWithTheEnteredValues() throws Exception {
        LoopbackServer.Account alice = signIn();
        View view = shown(nicoNico.showPublishViewWithTitle("From the app", "Played live", List.of("app-tag")));
        assertEquals("From the app", text(view, R.id.livenicoandroid_sdk_create_live_title_edit));
        view.findViewById(R.id.niconico_sdk_prefix_live_create_edit_detail).performClick();
        ((Spinner) view.findViewById(R.id.niconico_sdk_prefix_livedetailview_category)).setSelection(1);
        ((EditText) view.findViewById(R.id.niconico_sdk_prefix_livedetailview_tags)).setText("speedrun");
        for (int id : new int[] {R.id.nicoandroid_sdk_create_live_camera_toggle, R.id.niconico_sdk_prefix_livecreateview_use_timeshift_switch,
                R.id.niconico_sdk_prefix_livecreateview_permitted_audience_switch}) {
            view.findViewById(id).performClick();
        }
        view.findViewById(R.id.niconico_sdk_prefix_live_create_start_button).performClick();
        waitFor(() -> events.contains("niconicoReadyForPublishing") && container() == null);

        LoopbackServer.Program program = server.programs.values().iterator().next();
        assertEquals(alice, program.owner);
        assertEquals(List.of("From the app", "Played live", "game"), List.of(program.title, program.description, program.categoryId));
        assertEquals("[{\"text\":\"app-tag\",\"locked\":true},{\"text\":\"speedrun\",\"locked\":false}]", program.tags.toString());
        assertTrue(program.timeshiftEnabled && program.communityOnly);
        assertEquals(program.id, nicoNico.getPublisher().getProgram().getProgramId());
        SessionState.DeviceSettings devices = SdkSessionManager.getInstance().getSessionContext().getState().getDeviceSettings();
        assertEquals(List.of(false, true), List.of(devices.isCameraEnabled(), devices.isMicEnabled()));
    }

    @Test
    public void refusalAtCreateShowsItsReason() throws Exception {
        LoopbackServer.Account alice = signIn();
        View view = open();
        alice.refusal = "HAS_ALREADY_ANOTHER_LIVE"; // refused by the server when the program is created
        ((EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit)).setText("Second one");
        view.findViewById(R.id.niconico_sdk_prefix_live_create_start_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        dialog("You cannot start a broadcast now.");
        assertTrue(server.programs.isEmpty());
    }

    @Test
    public void resumePublishesTheProgramOnAir() throws Exception {
        LoopbackServer.Program onAir = server.addProgram(signIn(), "Still on air");
        View view = open();
        assertEquals("Still on air", text(view, R.id.livenicoandroid_sdk_create_live_title_edit));
        assertEquals("Resume broadcast", text(view, R.id.niconico_sdk_prefix_livecreateview_live_create_button));
        view.findViewById(R.id.niconico_sdk_prefix_livecreateview_live_create_button).performClick();
        waitFor(() -> events.contains("niconicoReadyForPublishing"));
        assertEquals(onAir.id, nicoNico.getPublisher().getProgram().getProgramId());
        assertEquals(1, server.programs.size());
    }

    @Test
    public void cancelHidesTheViewAndKeepsTheDraft() throws Exception {
        signIn();
        View view = open();
        ((EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit)).setText("Not yet");
        view.findViewById(R.id.niconico_sdk_prefix_header_cancel_button).performClick();
        waitHidden();
        events.clear();
        assertEquals("Not yet", text(open(), R.id.livenicoandroid_sdk_create_live_title_edit));
    }

    @Test
    public void twitterToggleLinksTheAccountAndKeepsTheChoice() throws Exception {
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures() {
            @Override
            public String getTwitterClientId() {
                return "tw-key";
            }

            @Override
            public String getTwitterClientSecret() {
                return "tw-secret";
            }

            @Override
            public boolean getEnableShareTwitter() {
                return true;
            }
        });
        signIn();
        View view = open();
        view.findViewById(R.id.live_create_view_twitter).performClick();
        SessionState.SocialLink link = SdkSessionManager.getInstance().getSessionContext().getState().getSocialLink();
        waitFor(() -> link.isTwitterShared());
        assertTrue(link.isTwitterLinked());
        assertEquals(List.of("tw-key"), List.copyOf(server.twitterTokens.values()));
    }

    @Test
    public void refusedAccountGetsTheErrorDialogWhoseSettingsButtonEndsTheView() throws Exception {
        signIn().refusal = "HAS_PENALTY";
        open();
        AlertDialog dialog = dialog("You cannot start a broadcast now.");
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitHidden();
        assertTrue(server.programs.isEmpty());
    }
}
