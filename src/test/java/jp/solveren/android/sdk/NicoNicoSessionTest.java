/*
 * Checks the SDK's session API against a loopback server, with each test initializing the SDK on a
 * fresh Robolectric activity. The static signIn helper sets the server's sign-in endpoints for one
 * account and client secret, then drives authentication to completion by idling the main looper;
 * the publishing and menu tests reuse it. The tests cover the strict-mode switch, successive
 * sign-ins, refusal with a wrong secret, destroying the session, and how encoder errors reach the
 * listener as public error codes.
 */
package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import loopback.LoopbackServer;
import loopback.SignInEndpoints;

/** An app initializes the SDK, signs users in against the stand-ins, gets events and destroys the session. */
@RunWith(RobolectricTestRunner.class)
public class NicoNicoSessionTest {

    private LoopbackServer server;
    private NicoNico nicoNico;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        // Set before initialize so the SDK is built against this test's server.
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures());
        nicoNico = NicoNico.getSharedInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in as the account the stand-in lets through with the given secret; waits for the result. */
    static NicoNicoUser signIn(NicoNico nicoNico, LoopbackServer server, LoopbackServer.Account account, String secret)
            throws InterruptedException {
        SignInEndpoints.setUp(server, "cid", secret, account);
        final List<NicoNicoUser> result = new ArrayList<NicoNicoUser>();
        // A one-element array, because the lambda cannot assign a local flag that the loop below
        // reads.
        final boolean[] done = new boolean[1];
        nicoNico.authenticateWithCompletionHandler(user -> {
            result.add(user);
            done[0] = true;
        });
        // Up to 500 rounds of 10 ms sleep plus idle(), about 5 s; idle() runs only main-looper
        // tasks already due and does not advance the clock.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        // The handler's argument is returned as is, so a refused sign-in yields null.
        return result.get(0);
    }

    @Test
    public void onlyReleaseModeIsStrict() {
        // Strict mode is off by default, on only for Release, and off again once the mode is set
        // to null.
        assertFalse(SdkSessionManager.getInstance().isStrictMode());
        nicoNico.setConfigurationMode(NicoNico.ConfigurationMode.Release);
        assertTrue(SdkSessionManager.getInstance().isStrictMode());
        nicoNico.setConfigurationMode(null);
        assertFalse(SdkSessionManager.getInstance().isStrictMode());
    }

    @Test
    public void signInRegularThenPremiumUser() throws Exception {
        assertNull(nicoNico.getCurrentUser());
        LoopbackServer.Account alice = server.addAccount("alice", false);
        NicoNicoUser user = signIn(nicoNico, server, alice, "csecret");
        assertEquals(alice.id, user.getUserId());
        assertEquals("alice", user.getNickName());
        // The thumbnail URL is built from the server base URL, "/icons/", the account id and
        // ".jpg".
        assertEquals(server.getBaseUrl() + "/icons/" + alice.id + ".jpg", user.getThumbnailURL());
        assertFalse(user.isPremium());
        assertEquals(alice.id, nicoNico.getCurrentUser().getUserId());

        // A second sign-in replaces the current user rather than failing.
        LoopbackServer.Account bob = server.addAccount("bob", true);
        assertTrue(signIn(nicoNico, server, bob, "csecret").isPremium());
        assertEquals("bob", nicoNico.getCurrentUser().getNickName());
        assertTrue(nicoNico.getCurrentUser().isPremium());
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        signIn(nicoNico, server, server.addAccount("alice", false), "csecret");
        // After a refused sign-in no user is current, although alice was current just before.
        assertNull(signIn(nicoNico, server, server.addAccount("eve", false), "other"));
        assertNull(nicoNico.getCurrentUser());
    }

    @Test
    public void destroySessionDropsTheUserAndProgram() throws Exception {
        LoopbackServer.Account alice = server.addAccount("alice", false);
        signIn(nicoNico, server, alice, "csecret");
        SdkSessionManager manager = SdkSessionManager.getInstance();
        // The program is prepared directly through the session manager, so destroySession has a
        // program to drop.
        manager.preparePublishing(manager.getProgramClient().getProgram(server.addProgram(alice, "live").id));
        assertNotNull(nicoNico.getPublisher().getProgram());
        assertTrue(nicoNico.destroySession());
        assertNull(nicoNico.getCurrentUser());
        assertNull(nicoNico.getPublisher().getProgram());
    }

    @Test
    public void internalErrorsReachTheListenerAsPublicCodes() {
        final List<Object> errors = new ArrayList<Object>();
        // This proxy keeps only the error codes of failure callbacks and returns null for every
        // method.
        nicoNico.setEventListener((NicoNicoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NicoNicoEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("niconicoDidFailWithError")) {
                        errors.add(((NicoNicoError) args[0]).getErrorCode());
                    }
                    return null;
                }));
        // The broadcast pipeline reports its encoders' errors to the session manager.
        SdkSessionManager.getInstance().onVideoEncoderError();
        SdkSessionManager.getInstance().onAudioEncoderError();
        // Runs the main-looper tasks so both reports reach the listener; the expected order pairs
        // the video error with the first code and the audio error with the second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(NicoNicoError.Code.CAPTURE_SCREEN_CAPTURE_SUSPENSION, NicoNicoError.Code.AUDIO_CONVERSION_FAILED), errors);
    }
}
