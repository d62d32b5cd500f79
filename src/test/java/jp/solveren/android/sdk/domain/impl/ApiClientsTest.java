/*
 * Exercises the SDK's API clients over the network stack from DomainComponents: user,
 * publishability checks, programs, sign-up, profile, session id and Twitter sign-in. setUp starts
 * a new LoopbackServer for each test, points DefaultEnvironment at it through a system property,
 * and installs a valid token for a fresh account. Tests then set server fields (unsupported
 * models, maintenance, programs) or swap the token to choose the server's reply. They assert on
 * the client's result or on the exception type the client maps that reply to. tearDown stops the
 * server and clears the property.
 */
package jp.solveren.android.sdk.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.core.api.twitter.TwitterOAuth;
import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.api.error.oauth.InvalidTokenException;
import jp.solveren.android.sdk.core.api.error.request.ApiInvalidParameterException;
import jp.solveren.android.sdk.core.components.service.Network;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.domain.DomainComponents;
import jp.solveren.android.sdk.domain.credential.TwitterTokenStorage;
import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;
import jp.solveren.android.sdk.internal.api.program.exception.InvalidProgramIdException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramApiException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramEndedException;
import jp.solveren.android.sdk.internal.api.program.exception.TokenAuthenticationException;
import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.api.signup.profile.Profile;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.profile.request.ProfileClient;
import jp.solveren.android.sdk.program.Broadcastable;
import jp.solveren.android.sdk.program.CommentThread;
import jp.solveren.android.sdk.program.EntrypointStream;
import jp.solveren.android.sdk.program.ProgramClient;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.program.StatisticsResult;
import jp.solveren.android.sdk.publishable.ClientInfo;
import jp.solveren.android.sdk.publishable.PublishableChecker;
import jp.solveren.android.sdk.session.SessionIdProvider;
import jp.solveren.android.sdk.signup.SignUpClient;
import jp.solveren.android.sdk.signup.SignUpResult;
import jp.solveren.android.sdk.signup.token.OneTimeTokenClient;
import jp.solveren.android.sdk.user.UserClient;
import loopback.LoopbackServer;

/**
 * The API clients' jobs against the loopback stand-in, through the SDK's transport and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {

    private LoopbackServer server;
    private Context context;
    private Network network;
    private DefaultEnvironment environment;
    /**
     * The account whose token setUp installs; the programs tests add are created under it.
     */
    private LoopbackServer.Account alice;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        System.setProperty(DefaultEnvironment.SERVER_PROPERTY, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        // Only the Network is taken from DomainComponents, which is built with null as its second
        // argument.
        network = new DomainComponents(context, null).getNetwork();
        environment = new DefaultEnvironment(context);
        alice = server.addAccount("alice", false);
        // A token the server itself issued for the account, so requests pass authentication unless
        // a test replaces it.
        environment.setAccessToken(new AccessToken(server.issueToken(alice)));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps later code in the same JVM from reading this stopped
        // server's address.
        System.clearProperty(DefaultEnvironment.SERVER_PROPERTY);
    }

    @Test
    public void unknownTokenIsRefusedByTheUserApi() throws Exception {
        // A token the server never issued; the user API maps the refusal to InvalidTokenException.
        environment.setAccessToken(new AccessToken("forged"));
        try {
            new UserClient(network, environment).getUser();
            fail();
        } catch (InvalidTokenException expected) {
        }
    }

    @Test
    public void publishableFollowsTheDeviceModel() throws Exception {
        // Publishability follows the model sent in the client info: NewPhone passes, while
        // OldPhone is refused even with the permitProbables policy.
        server.unsupportedModels.add("OldPhone");
        assertTrue(checker("NewPhone", "default").isPublishable());
        assertFalse(checker("OldPhone", "permitProbables").isPublishable());
    }

    @Test
    public void publishableDuringMaintenanceThrows() throws Exception {
        // With maintenance on, the check throws MaintenanceException rather than answering false.
        server.maintenance = true;
        try {
            checker("NewPhone", "default").isPublishable();
            fail();
        } catch (MaintenanceException expected) {
        }
    }

    @Test
    public void unknownPolicyIsReplacedOnlyInStrictMode() throws Exception {
        try {
            // In DEBUG build mode an unknown policy string is rejected as an invalid parameter.
            SdkSessionManager.getInstance().setBuildMode(SdkSessionManager.BuildMode.DEBUG);
            checker("NewPhone", "anything").isPublishable();
            fail();
        } catch (ApiInvalidParameterException expected) {
        }
        // In RELEASE mode the same string is sent as "default", as the recorded query shows, and
        // the check passes.
        SdkSessionManager.getInstance().setBuildMode(SdkSessionManager.BuildMode.RELEASE);
        assertTrue(checker("NewPhone", "anything").isPublishable());
        assertEquals("default", server.lastPublishableQuery.get("validationPolicy"));
        // The build mode lives in the SdkSessionManager singleton, so DEBUG is set back for the
        // tests that follow.
        SdkSessionManager.getInstance().setBuildMode(SdkSessionManager.BuildMode.DEBUG);
    }

    @Test
    public void programInfoStatisticsAndThreads() throws Exception {
        LoopbackServer.Program program = server.addProgram(alice, "First live");
        program.watchCount = 12;
        program.addComment("viewer", "hello");
        ProgramClient client = new ProgramClient(network, environment);

        ProgramInfo info = client.getProgram(program.id);
        assertEquals("First live", info.getTitle());
        // The server's endTime times 1000 equals the Calendar's milliseconds, so the server field
        // holds seconds. For example, 1700000000 becomes 1700000000000.
        assertEquals(program.endTime * 1000, info.getEndTime().getTimeInMillis());

        StatisticsResult statistics = client.getStatistics(program.id);
        assertEquals(12, statistics.getStatistics().getWatchCount());
        assertEquals(1, statistics.getStatistics().getCommentCount());
        // The statistics carry the reply's date, checked only to within 5000 ms of the local
        // clock.
        assertTrue(Math.abs(statistics.getDate().getTimeInMillis() - System.currentTimeMillis()) < 5000);

        List<CommentThread> threads = client.getThreads(program.id);
        // The thread URL starts with the server's base URL, so comments are read from this test's
        // server.
        assertEquals(server.getBaseUrl() + "/v1/programs/" + program.id + "/comments", threads.get(0).getServerUrl());
    }

    @Test
    public void createdProgramIsOnAirAndHasItsIngestStream() throws Exception {
        ProgramClient client = new ProgramClient(network, environment);
        // A fresh account can broadcast and has no program on air.
        Broadcastable before = client.getBroadcastable();
        assertTrue(before.isBroadcastable());
        assertNull(before.getOnAirProgramId());

        // Index 1 requires the server to offer at least two categories.
        Category game = before.getCategories().get(1);
        ProgramInfo created = client.createProgram("Speedrun", "any%", game,
                Arrays.asList(new Tag("app", true), new Tag("mine", false)), true, false);
        LoopbackServer.Program stored = server.programs.get(created.getId());
        assertEquals("any%", stored.description);
        assertEquals(game, created.getCategory());
        assertTrue(created.getTags().get(0).isLocked());
        // Creating a program puts it on air, so getBroadcastable now returns its id.
        assertEquals(created.getId(), client.getBroadcastable().getOnAirProgramId());

        EntrypointStream stream = client.getEntrypointStreams(created.getId()).get(0);
        // The ingest URL and stream key match the program the server stored.
        assertEquals(server.getBaseUrl() + "/ingest/" + created.getId(), stream.getUrl());
        assertEquals(stored.streamKey, stream.getStreamKey());
    }

    @Test
    public void unknownProgramIdThrows() throws Exception {
        try {
            // lv0 is an id the server has no program for.
            new ProgramClient(network, environment).getProgram("lv0");
            fail();
        } catch (InvalidProgramIdException expected) {
        }
    }

    @Test
    public void endedProgramHasNoEntrypointStreams() throws Exception {
        LoopbackServer.Program program = server.addProgram(alice, "Done");
        // Marking the program ended makes the server refuse streams, which the client maps to
        // ProgramEndedException.
        program.ended = true;
        try {
            new ProgramClient(network, environment).getEntrypointStreams(program.id);
            fail();
        } catch (ProgramEndedException expected) {
        }
    }

    @Test
    public void codesWithoutACaseReachTheCommonHandler() throws Exception {
        ProgramClient client = new ProgramClient(network, environment);
        try {
            client.getThreads("lv0");
            fail();
        } catch (ProgramApiException expected) {
            // getThreads gets the same INVALID_PROGRAM_ID reply as getProgram, but raises the
            // general ProgramApiException carrying the code, not the subclass getProgram throws.
            assertEquals("INVALID_PROGRAM_ID", expected.getCode());
            assertFalse(expected instanceof InvalidProgramIdException);
        }
        // A forged token on the program API gives TokenAuthenticationException, where the user API
        // gave InvalidTokenException.
        environment.setAccessToken(new AccessToken("forged"));
        try {
            client.getBroadcastable();
            fail();
        } catch (TokenAuthenticationException expected) {
        }
    }

    @Test
    public void oneTimeTokenRegistersAnAccountOnce() throws Exception {
        OneTimeTokenClient tokens = new OneTimeTokenClient(network, environment);
        SignUpClient signUp = new SignUpClient(network, environment);

        // Each register call takes a fresh one-time token from fetch. The account is stored with
        // the environment's language code.
        SignUpResult result = signUp.register("carol@example.com", "carol", tokens.fetch());
        LoopbackServer.Account carol = server.accounts.get(result.getUserId());
        assertEquals("carol", carol.nickname);
        assertEquals(environment.getLanguage().localeCode, carol.language);

        try {
            // Registering the same mail address again, even with another nickname and a new token,
            // is refused with REGISTERED_MAIL.
            signUp.register("carol@example.com", "carol2", tokens.fetch());
            fail();
        } catch (SignUpApiException expected) {
            assertEquals(SignUpApiException.Code.REGISTERED_MAIL, expected.getCode());
        }
    }

    @Test
    public void profileIsRegisteredForTheNewAccount() throws Exception {
        SignUpResult account = new SignUpClient(network, environment)
                .register("frank@example.com", "frank", new OneTimeTokenClient(network, environment).fetch());
        Profile profile = new Profile(Profile.Sex.MALE, 1990, 4, 1, new Profile.Country("JP"), new Profile.Prefecture(13));
        // The user session from sign-up tells the server which account the profile belongs to.
        new ProfileClient(network, environment).register(profile, account.getUserSession());
        // The server keeps profile fields as strings: month 4 and prefecture 13 arrive as "4" and
        // "13".
        assertEquals("4", server.accounts.get(account.getUserId()).profile.get("month"));
        assertEquals("13", server.accounts.get(account.getUserId()).profile.get("prefecture"));
    }

    @Test
    public void profileWithUnknownSessionIsRefused() throws Exception {
        // This profile has a null prefecture, and the refusal asserted below is for the unknown
        // session.
        Profile profile = new Profile(Profile.Sex.FEMALE, 1990, 4, 1, new Profile.Country("US"), null);
        try {
            new ProfileClient(network, environment).register(profile, "no-such-session");
            fail();
        } catch (SignUpApiException expected) {
            assertEquals(SignUpApiException.Code.INVALID_USER_SESSION, expected.getCode());
        }
    }

    @Test
    public void sessionIdIsKeptPerInstall() {
        // The session id is kept per install: the environment returns the same id twice, and a new
        // SessionIdProvider on the same context reads the same value back.
        String first = environment.getSession().getSessionId();
        assertEquals(first, environment.getSession().getSessionId());
        assertEquals(first, new SessionIdProvider(context).getSessionId());
        // The id is digits, a dot, then an optional minus sign and more digits.
        assertTrue(first.matches("\\d+\\.-?\\d+"));
    }

    @Test
    public void unreachableServerIsATransportFailure() throws Exception {
        // With the server stopped, the user client throws a plain HttpException, while the program
        // client throws CommunicationException.
        server.stop();
        try {
            new UserClient(network, environment).getUser();
            fail();
        } catch (HttpException expected) {
        }
        try {
            new ProgramClient(network, environment).getBroadcastable();
            fail();
        } catch (CommunicationException expected) {
        }
    }

    @Test
    public void twitterTokensAreKeptUntilCleared() throws Exception {
        // signIn exchanges the key and secret for credentials, and the server records which key
        // each token was issued for.
        TwitterOAuth.Credentials granted = TwitterOAuth.signIn(network, environment, "key", "secret");
        assertEquals("key", server.twitterTokens.get(granted.getToken()));
        // Saving through one storage instance and loading through another shows that the
        // credentials are kept in the context, not in the object.
        new TwitterTokenStorage(context).save(granted);
        TwitterTokenStorage storage = new TwitterTokenStorage(context);
        assertEquals(granted.getTokenSecret(), ((TwitterOAuth.Credentials) storage.load()).getTokenSecret());
        // After clearCookies, load still returns credentials, but with an empty token.
        storage.clearCookies();
        assertEquals("", ((TwitterOAuth.Credentials) storage.load()).getToken());
        try {
            // A null key and secret make signIn throw TwitterException.
            TwitterOAuth.signIn(network, environment, null, null);
            fail();
        } catch (TwitterOAuth.TwitterException expected) {
        }
    }

    /**
     * Builds a checker whose client info differs between calls only in model and validation
     * policy; all other fields are fixed.
     */
    private PublishableChecker checker(String model, String policy) {
        return new PublishableChecker(network, environment,
                new ClientInfo(35, "1.0", model, "device", "gpu", "unity", policy, "client"));
    }
}
