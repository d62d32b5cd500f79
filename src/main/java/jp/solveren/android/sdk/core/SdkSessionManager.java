/*
 * Keeps one process-wide session shared by the SDK's views, bindings and the broadcast pipeline.
 * initialize builds the network clients, the comment reader and the session context from the host
 * Activity; authenticate signs in; preparePublishing, startPublishing and stopPublishing move a
 * program through its life while a one-second tick and LiveComments report progress. Blocking work
 * (sign-in, support check, stream lookup, pipeline stop, statistics) goes to one worker thread, so
 * those tasks run in submission order, and results reach the listeners through the Handler.
 * initialize must run before other instance methods, since the handler, configuration and clients
 * start null.
 */
package jp.solveren.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.core.api.twitter.TwitterOAuth;
import jp.solveren.android.sdk.core.net.FormRequest;
import jp.solveren.android.sdk.core.net.HttpResponse;
import jp.solveren.android.sdk.core.components.service.Network;
import jp.solveren.android.sdk.domain.DomainComponents;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.domain.config.TwitterCredentials;
import jp.solveren.android.sdk.domain.credential.TwitterTokenStorage;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.domain.pipeline.BroadcastPipeline;
import jp.solveren.android.sdk.domain.preview.OverlapPreview;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;
import jp.solveren.android.sdk.infrastructure.capture.PreviewCamera;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.lib.api.account.MemberType;
import jp.solveren.android.sdk.lib.api.account.UserInfo;
import jp.solveren.android.sdk.lib.api.live.ProgramStatistics;
import jp.solveren.android.sdk.lib.common.config.SdkConfiguration;
import jp.solveren.android.sdk.lib.common.error.InternalErrorCode;
import jp.solveren.android.sdk.model.session.SessionConfig;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.state.SessionState;
import jp.solveren.android.sdk.model.session.state.draft.LiveDraft;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.program.ProgramClient;
import jp.solveren.android.sdk.program.EntrypointStream;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.program.Statistics;
import jp.solveren.android.sdk.publishable.ClientInfo;
import jp.solveren.android.sdk.publishable.PublishableChecker;
import jp.solveren.android.sdk.ui.container.PublishViewController;
import jp.solveren.android.sdk.ui.livemenu.PublishMenuController;
import jp.solveren.android.sdk.user.PremiumStatus;
import jp.solveren.android.sdk.user.User;
import jp.solveren.android.sdk.user.UserClient;

/**
 * The SDK's one session: it holds the configuration, the API clients, the signed-in user and the
 * publishing state, and joins the views and the pipeline. getInstance works before initialize
 * (NicoNicoImpl reads the version first); initialize configures that instance. Listener calls go
 * through the Handler given to initialize.
 */
public final class SdkSessionManager implements BroadcastPipeline.Listener {

    /**
     * Returned by getVersion and sent with the device facts in the live-support check.
     */
    private static final String VERSION = "1.0.0";
    // The sign-in service's token endpoint, on the SDK API's base.
    private static final String SIGN_IN_PATH = "/oauth/token";

    /**
     * Guards only the creation of the single instance.
     */
    private static final Object lock = new Object();
    private static SdkSessionManager instance;
    /**
     * Written by the renderer hooks on the GL thread and read in checkLiveSupport on the caller's
     * thread; volatile for that cross-thread read.
     */
    private static volatile String gpuName;

    private Activity activity;
    private Handler handler;
    private SdkConfiguration config;
    private SessionListener sessionListener;
    private PublishingListener publishingListener;
    private ViewListener viewListener;
    /**
     * DEBUG until setBuildMode changes it; initialize does not reset it.
     */
    private BuildMode buildMode = BuildMode.DEBUG;
    private ProgramInfoProvider programInfoProvider;
    /**
     * Written on the Handler by authenticate and on the caller's thread by initialize and
     * destroySession, hence volatile.
     */
    private volatile UserInfo currentUser;
    private DefaultEnvironment environment;
    private Network network;
    private UserClient userClient;
    private ProgramClient programClient;
    private SessionContext sessionContext;
    private PublishViewController publishView;
    private LiveComments liveComments;
    /**
     * A single thread: sign-in, support checks, stream lookup, pipeline stops and statistics polls
     * queue behind one another, so a slow request delays the rest.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    // Camera preview and capture settings; the layout exists before initialize.
    private final OverlapPreview previewLayout = new OverlapPreview();
    private PreviewCamera previewCamera;
    /**
     * Preview rate used when the camera opens and when changed while it is open; 20 until set.
     */
    private int framesPerSecond = 20;

    // Publishing state.
    private ProgramInfo currentProgram;
    private BroadcastPipeline pipeline;
    /**
     * True only while the worker runs a pipeline's stop; onDisconnected reads it to tell a failed
     * stop from a dropped stream.
     */
    private volatile boolean stopping;
    private boolean publishing;
    private boolean paused;
    private Bitrate bitrate = Bitrate.MEDIUM;
    private boolean micEnabled;
    private PublishMenuController publishMenu;
    /**
     * Empty until setCommentStageRect; LiveComments leaves the overlay stage alone while it is
     * empty.
     */
    private Rect commentStageRect = new Rect();
    private boolean commentVisible = true;
    /**
     * Shared with LiveComments and the publish menu; any reader or writer synchronizes on this
     * list.
     */
    private final List<Comment> comments = new ArrayList<Comment>();
    private boolean viewVisible;
    private boolean childViewVisible;
    private volatile ProgramStatistics programStatistics;
    private volatile boolean disconnected;

    private SdkSessionManager() {
    }

    /**
     * The first call creates the instance under the lock; the inner check stops a second caller
     * that waited on the lock from creating another.
     */
    public static SdkSessionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SdkSessionManager();
                }
            }
        }
        return instance;
    }

    public static void initialize(Activity activity, Handler handler, SdkConfiguration config,
            SessionListener sessionListener, PublishingListener publishingListener, ViewListener viewListener) {
        // Reuses the single instance, so a second initialize replaces listeners, clients and views
        // in place rather than making a new session.
        SdkSessionManager manager = getInstance();
        manager.activity = activity;
        manager.handler = handler;
        manager.config = config;
        manager.sessionListener = sessionListener;
        manager.publishingListener = publishingListener;
        manager.viewListener = viewListener;
        // The settings (base URLs, the token) and the transport the API clients share.
        Context context = activity.getApplicationContext();
        manager.environment = new DefaultEnvironment(context);
        manager.network = new DomainComponents(context, null).getNetwork();
        // Both clients share this network and environment, so the token authenticate stores in the
        // environment is the one they see.
        manager.userClient = new UserClient(manager.network, manager.environment);
        manager.programClient = new ProgramClient(manager.network, manager.environment);
        // A reader left from an earlier initialize is stopped, so its executor does not keep
        // polling beside the new one.
        if (manager.liveComments != null) {
            manager.liveComments.stop();
        }
        manager.liveComments = new LiveComments(manager, handler, config, publishingListener, manager.network,
                manager.environment);
        // Camera support in the session config needs both a camera on the device and the
        // configuration's permission; the bitrate in it starts at MEDIUM.
        boolean camera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        manager.sessionContext = new SessionContext(new SessionConfig(camera && config.isRecordingCameraPermitted(),
                config.isShareTwitterEnabled(), config.isRenderingCommentsForPublishEnabled(), Bitrate.MEDIUM));
        // Twitter counts as linked whenever the stored token is non-empty.
        manager.sessionContext.getState().getSocialLink().setTwitterLinked(
                !((TwitterOAuth.Credentials) new TwitterTokenStorage(context).load()).getToken().isEmpty());
        // Views are dropped and rebuilt on their next show, so they bind to this Activity and
        // session context.
        manager.publishView = null;
        manager.publishMenu = null;
        // Must follow the session context's creation, since setCurrentUser writes its logged-in
        // flag into that context.
        manager.setCurrentUser(null);
    }

    public static String getVersion() {
        return VERSION;
    }

    // May be null where GL gives no renderer name.
    public static void setGpuName(String name) {
        gpuName = name;
    }

    private void post(Runnable task) {
        // Requires initialize first, since handler is null until then.
        handler.post(task);
    }

    // --- configuration

    public boolean isReleaseMode() {
        return buildMode == BuildMode.RELEASE;
    }

    // Strict validation of the live-support policy in release mode, lenient in debug.
    public boolean isStrictMode() {
        return isReleaseMode();
    }

    public void setBuildMode(BuildMode mode) {
        this.buildMode = mode;
    }

    public String getClientId() {
        // Read from the configuration on every call, so the sign-in form always uses the current
        // credentials.
        return config.getClientCredentials().getClientId();
    }

    public String getClientSecret() {
        return config.getClientCredentials().getClientSecret();
    }

    // --- account

    /** Null while nobody is signed in. */
    public UserInfo getCurrentUser() {
        return currentUser;
    }

    private void setCurrentUser(UserInfo user) {
        currentUser = user;
        // Keeps the account's logged-in flag equal to whether a user is set.
        sessionContext.getState().getAccount().setLoggedIn(user != null);
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public UserClient getUserClient() {
        return userClient;
    }

    public ProgramClient getProgramClient() {
        return programClient;
    }

    /**
     * Signs in with the client's id and secret on a worker thread, stores the granted token where
     * the API clients read it and loads the user. A refusal or an API error signs out and ends in
     * onAuthenticationFailed.
     */
    public void authenticate(final AuthenticationCallback callback) {
        // Queued on the single worker behind any earlier worker task.
        worker.execute(() -> {
            UserInfo user = null;
            try {
                // The token must be in the environment before the two user requests that follow.
                environment.setAccessToken(signIn());
                User loaded = userClient.getUser();
                PremiumStatus premium = userClient.getPremiumUser();
                // A failure in any of sign-in, getUser or getPremiumUser leaves user null, so
                // partial success still ends as a failed sign-in.
                user = new UserInfo(loaded.getId(), loaded.getNickname(), loaded.getIconUrl(), loaded.getLevel(),
                        premium.isPremium() ? MemberType.PREMIUM : MemberType.REGULAR);
            } catch (Exception e) {
                Logger.postReleaseWarn("authentication failed: " + e.getMessage());
                // Clears a token sign-in may already have stored when a later user request fails.
                environment.setAccessToken(null);
            }
            final UserInfo result = user;
            // The user and the callback change on the Handler, never on the worker.
            post(() -> {
                setCurrentUser(result);
                if (result != null) {
                    callback.onAuthenticated(result);
                } else {
                    callback.onAuthenticationFailed();
                }
            });
        });
    }

    /** Links Twitter through its sign-in and keeps the token pair; called off the UI thread. */
    public void linkTwitter() throws Exception {
        TwitterCredentials app = config.getTwitterCredentials();
        // Blocks on the network; the linked flag is set only after the token pair is saved, so a
        // thrown error leaves it unchanged.
        new TwitterTokenStorage(activity).save(TwitterOAuth.signIn(network, environment, app.getClientId(), app.getClientSecret()));
        sessionContext.getState().getSocialLink().setTwitterLinked(true);
    }

    private AccessToken signIn() throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("client_id", getClientId());
        form.put("client_secret", getClientSecret());
        // Sends client_id and client_secret as a form to the SDK API's base URL plus SIGN_IN_PATH.
        HttpResponse response = network.execute(new FormRequest(environment.resolveSdkApiUrl(SIGN_IN_PATH), form));
        // Any status other than 200 throws, carrying the body as the message, which authenticate
        // catches and logs.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("sign-in refused: " + response.getBody());
        }
        // Reads access_token from the JSON body; a missing key or non-JSON body throws a
        // JSONException, also caught by authenticate.
        return new AccessToken(new JSONObject(response.getBody()).getString("access_token"));
    }

    /**
     * Hides the SDK's views and forgets the user, the program and, with clearCredentials, the stored token.
     */
    public boolean destroySession(boolean clearCredentials) {
        if (publishView != null) {
            publishView.hide();
        }
        // stopPublishing returns false and does nothing when not publishing, so this also covers a
        // session that never published.
        stopPublishing();
        // Closes the camera preview and stops the microphone if on; the null onDone posts nothing.
        setCameraMode(false, false, null);
        setCurrentUser(null);
        currentProgram = null;
        if (clearCredentials) {
            environment.setAccessToken(null);
        }
        // Always returns true.
        return true;
    }

    // --- views

    public void setProgramInfoProvider(ProgramInfoProvider provider) {
        this.programInfoProvider = provider;
    }

    public boolean isViewVisible() {
        return viewVisible;
    }

    public boolean isChildViewVisible() {
        return childViewVisible;
    }

    /**
     * Shows the live-create screen over the Activity; a provider set by showPublishViewWithTitle
     * seeds the draft once (its tags locked) and is then cleared.
     */
    public boolean showPublishView() {
        // Seeds only on the first show after a provider is set, since the provider is cleared
        // right after.
        if (programInfoProvider != null) {
            LiveDraft draft = sessionContext.getDraftStore().getDraft();
            draft.setTitle(programInfoProvider.getTitle());
            draft.setDescription(programInfoProvider.getDescription());
            List<Tag> tags = new ArrayList<Tag>();
            for (String tag : programInfoProvider.getUneditableTags()) {
                // Each provided tag is added locked, and setTags replaces the draft's tags rather
                // than merging with them.
                tags.add(new Tag(tag, true));
            }
            draft.setTags(tags);
            programInfoProvider = null;
        }
        if (publishView == null) {
            // Created once after each initialize and reused by later shows.
            publishView = new PublishViewController(activity, sessionContext);
        }
        return publishView.show();
    }

    public void onViewWillShow() {
        // The flag changes at once while the listener call is only posted, so isViewVisible is
        // already true before onWillShowView runs.
        viewVisible = true;
        post(() -> viewListener.onWillShowView());
    }

    public void onViewDidShow() {
        post(() -> viewListener.onDidShowView());
    }

    public void onViewWillHide() {
        post(() -> viewListener.onWillHideView());
    }

    public void onViewDidHide() {
        // Likewise false before onDidHideView runs.
        viewVisible = false;
        post(() -> viewListener.onDidHideView());
    }

    /** The program to publish is ready: waiting, then ready for publishing. */
    public void preparePublishing(ProgramInfo program) {
        currentProgram = program;
        SessionState.DeviceSettings device = sessionContext.getState().getDeviceSettings();
        // A saved device option overrides the current bitrate; without one the bitrate stays as it
        // was.
        if (device.getDeviceOption() != null) {
            setBitrate(device.getDeviceOption());
        }
        // The camera turns on only when the user chose it and the session config supports it; the
        // microphone follows the saved choice.
        setCameraMode(device.isCameraEnabled() && sessionContext.getConfig().isCameraSupported(), device.isMicEnabled(), null);
        // Both calls run in one Handler task, waiting first, then ready.
        post(() -> {
            publishingListener.onWaitingForPublishing();
            publishingListener.onReadyForPublishing();
        });
    }

    /** The publish menu, while publishing. */
    public boolean showPublishMenu() {
        // Only while publishing, and currentProgram is set then, since startPublishing requires
        // it.
        if (!publishing) {
            return false;
        }
        if (publishMenu == null) {
            // The menu gets the same comments list LiveComments fills, so it shows the live
            // buffer.
            publishMenu = new PublishMenuController(activity, handler, sessionContext, comments);
        }
        return publishMenu.show(currentProgram.getId());
    }

    // The menu's show and hide, called on the UI thread.
    public void onChildViewWillShow(final Rect menuRect) {
        post(() -> viewListener.onWillShowChildView(menuRect));
    }

    public void onChildViewDidShow(final Rect menuRect) {
        // childViewVisible turns true only on did-show and false only on did-hide.
        childViewVisible = true;
        post(() -> viewListener.onDidShowChildView(menuRect));
    }

    public void onChildViewWillHide() {
        post(() -> viewListener.onWillHideChildView());
    }

    public void onChildViewDidHide() {
        childViewVisible = false;
        post(() -> viewListener.onDidHideChildView());
    }

    /**
     * Asks the SDK API whether this device may publish, on the worker; the result is posted
     * through the given Handler.
     */
    public void checkLiveSupport(final Handler resultHandler, final LiveSupportCallback callback) {
        // Device facts are gathered on the caller's thread; gpuName is null until the GL hooks
        // report a renderer.
        final ClientInfo info = new ClientInfo(Build.VERSION.SDK_INT, getVersion(), Build.MODEL, Build.DEVICE, gpuName,
                config.getFrameworkType(), config.getLiveSupportValidationPolicy(), getClientId());
        worker.execute(() -> {
            boolean supported = false;
            String error = null;
            try {
                supported = new PublishableChecker(network, environment, info).isPublishable();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final boolean result = supported;
            final String errorMessage = error;
            // The result goes to the caller's Handler, not the session's; an error takes
            // precedence over the supported flag.
            resultHandler.post(() -> {
                if (errorMessage != null) {
                    callback.onError(errorMessage);
                } else if (result) {
                    callback.onSupported();
                } else {
                    callback.onUnsupported();
                }
            });
        });
    }

    // --- camera

    public OverlapPreview getPreviewLayout() {
        return previewLayout;
    }

    public boolean isPreviewVisible() {
        return previewCamera != null;
    }

    /**
     * Opens the camera and lays its picture over the screen as the preview layout places it (in
     * the broadcast too while publishing).
     */
    public void showPreview() {
        // Already open: nothing is done.
        if (previewCamera != null) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            notifySession(0, "no camera");
            return;
        }
        // Always opens camera index 0, laid out by the shared preview layout.
        PreviewCamera camera = new PreviewCamera(0, previewLayout);
        try {
            camera.open(framesPerSecond);
        } catch (RuntimeException e) {
            // open's RuntimeException becomes onCameraSessionStartFailed and previewCamera stays
            // null.
            notifySession(1, e.getMessage());
            return;
        }
        previewCamera = camera;
        // While a pipeline exists the camera feeds it; otherwise ScreenGrabberService draws the
        // preview alone.
        if (pipeline != null) {
            pipeline.setCamera(camera);
        } else {
            ScreenGrabberService.startCameraPreview(camera);
        }
    }

    public void hidePreview() {
        if (previewCamera != null) {
            // Detached from the same consumer that showPreview gave it to, before the camera
            // closes.
            if (pipeline != null) {
                pipeline.setCamera(null);
            } else {
                ScreenGrabberService.stopCameraPreview();
            }
            previewCamera.close();
            previewCamera = null;
        }
    }

    public boolean isVideoRecordingSupported() {
        // Needs a camera device and the configuration's permission, whereas showPreview checks
        // only for a device.
        return Camera.getNumberOfCameras() > 0 && config.isRecordingCameraPermitted();
    }

    public boolean isAudioRecordingSupported() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public boolean isVideoCaptureRunning() {
        return pipeline != null && pipeline.isRunning() && !pipeline.isPaused();
    }

    public boolean isAudioCaptureRunning() {
        // Audio capture is tied to the video pipeline; there is no separate audio state.
        return isVideoCaptureRunning();
    }

    public float getMicrophoneGain() {
        return AudioSystem.getMicrophoneGain();
    }

    public void setMicrophoneGain(float gain) {
        AudioSystem.setMicrophoneGain(gain);
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    /** The camera's preview rate, applied at once while the preview shows. */
    public void setFramesPerSecond(int fps) {
        this.framesPerSecond = fps;
        if (previewCamera != null) {
            previewCamera.setFramesPerSecond(fps);
        }
    }

    // kind: 0 no camera, 1 camera failed, 2 microphone failed; posted to the session listener.
    private void notifySession(final int kind, final String message) {
        post(() -> {
            if (kind == 0) {
                sessionListener.onNoCameraDevice(message);
            } else if (kind == 1) {
                sessionListener.onCameraSessionStartFailed(message);
            } else {
                sessionListener.onMicrophoneSessionStartFailed(message);
            }
        });
    }

    // --- publishing

    public ProgramInfo getCurrentProgram() {
        return currentProgram;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Starts sending to the program's entrypoint stream; the stream is looked up on the worker and
     * onPublishingStarted follows. False when no program is ready or publishing already runs.
     */
    public boolean startPublishing() {
        // Returns false with no side effects when no program is ready or publishing already runs.
        if (currentProgram == null || publishing) {
            return false;
        }
        // Flags are set before the worker runs, so a second call returns false and stopPublishing
        // can run before the stream is found.
        publishing = true;
        paused = false;
        final String programId = currentProgram.getId();
        final BroadcastPipeline started = new BroadcastPipeline(this);
        // Stored at once so stopPublishing can hand this same pipeline to the worker, where its
        // stop runs after this start task.
        pipeline = started;
        worker.execute(() -> {
            try {
                // Uses the first entrypoint stream; an empty list throws and is handled like any
                // other failure.
                EntrypointStream stream = programClient.getEntrypointStreams(programId).get(0);
                // Reads previewCamera as it is when this task runs, not when startPublishing was
                // called.
                started.setCamera(previewCamera);
                started.start(stream.getUrl(), stream.getStreamKey(), bitrate.videoBps, bitrate.audioBps);
            } catch (final Exception e) {
                // A failure resets the flags on the Handler and reports a disconnect;
                // onPublishingStarted does not follow.
                post(() -> {
                    publishing = false;
                    pipeline = null;
                    publishingListener.onPublisherDisconnected(String.valueOf(e.getMessage()));
                });
                return;
            }
            post(() -> {
                publishingListener.onPublishingStarted();
                // A stop that came first has already stopped the comments and the ticks.
                if (pipeline == started) {
                    liveComments.start(programId);
                    // The first tick comes one second after start.
                    handler.postDelayed(tick, 1000);
                }
            });
        });
        return true;
    }

    /** Each second while publishing: the times, and every fifth second the program's statistics. */
    private final Runnable tick = new Runnable() {
        // Never reset, so across publishings statistics are polled whenever the running count
        // reaches a multiple of 5.
        private int count;

        @Override
        public void run() {
            // Stops rescheduling once publishing is false, which covers a tick that was already
            // queued.
            if (!publishing) {
                return;
            }
            publishingListener.onElapsedTimeUpdated(getElapsedTime(), getRemainingTime());
            // E.g. counts 5 and 10 poll, counts 1 to 4 do not.
            if (++count % 5 == 0) {
                // The program id is read on the Handler before the request moves to the worker.
                final String programId = currentProgram.getId();
                worker.execute(() -> {
                    try {
                        Statistics polled = programClient.getStatistics(programId).getStatistics();
                        // Built from the polled watch and comment counts and kept for
                        // getProgramStatistics.
                        final ProgramStatistics statistics = new ProgramStatistics(polled.getWatchCount(), polled.getWatchCount(), polled.getCommentCount());
                        programStatistics = statistics;
                        post(() -> publishingListener.onProgramStatisticsUpdated(statistics));
                    } catch (Exception e) {
                        Logger.postReleaseWarn("statistics: " + e.getMessage());
                    }
                });
            }
            // Reschedules itself one second after this run, so ticks drift by the run's own time.
            handler.postDelayed(this, 1000);
        }
    };

    public boolean stopPublishing() {
        if (!publishing) {
            return false;
        }
        publishing = false;
        paused = false;
        // Cleared so comments of a later publishing are not treated as arriving while
        // disconnected.
        disconnected = false;
        // Ticks and comment reads stop at once on the caller's side; the pipeline's stop may
        // block, so it goes to the worker.
        handler.removeCallbacks(tick);
        liveComments.stop();
        if (publishMenu != null) {
            publishMenu.hide();
        }
        final BroadcastPipeline stopped = pipeline;
        pipeline = null;
        worker.execute(() -> {
            // Set around the blocking stop so a disconnect during it is reported as
            // onStopPublishingError.
            stopping = true;
            stopped.stop();
            stopping = false;
            // onPublishingFinished comes only after the pipeline's stop returns, on the Handler.
            post(() -> publishingListener.onPublishingFinished());
        });
        return true;
    }

    public boolean pausePublishing() {
        if (!publishing || paused) {
            return false;
        }
        paused = true;
        // pipeline is set whenever publishing is true, since startPublishing and its failure path
        // change both together.
        pipeline.pause();
        post(() -> publishingListener.onPublishingPaused());
        return true;
    }

    public boolean restartPublishing() {
        if (!publishing || !paused) {
            return false;
        }
        paused = false;
        pipeline.resume();
        post(() -> publishingListener.onPublishingResumed());
        return true;
    }

    @Override
    public void onVideoEncoderError() {
        notifyInternalError(InternalErrorCode.INTERNAL_VIDEO_ENCODER_IMPROBABLE_ERROR, "video encoder");
    }

    @Override
    public void onAudioEncoderError() {
        notifyInternalError(InternalErrorCode.INTERNAL_AUDIO_ENCODER_IMPROBABLE_ERROR, "audio encoder");
    }

    @Override
    public void onCaptureFailed() {
        notifyInternalError(InternalErrorCode.INTERNAL_VIDEO_CAPTURE_INITIALIZATION_FAILURE, "screen capture");
    }

    // A lost connection while stopping is a failed stop.
    @Override
    public void onDisconnected(final String message) {
        // Captured on the calling thread; disconnected becomes true only for a drop outside a
        // stop.
        final boolean stop = stopping;
        disconnected = !stop;
        post(() -> {
            if (stop) {
                publishingListener.onStopPublishingError(message);
            } else {
                publishingListener.onPublisherDisconnected(message);
            }
        });
    }

    private void notifyInternalError(final InternalErrorCode code, final String message) {
        post(() -> sessionListener.onInternalError(code, message));
    }

    /** The latest polled statistics, null before the first poll. */
    public ProgramStatistics getProgramStatistics() {
        return programStatistics;
    }

    /** True while the stream to the ingest is lost. */
    public boolean isDisconnected() {
        return disconnected;
    }

    public Bitrate getBitrate() {
        return bitrate;
    }

    public void setBitrate(Bitrate bitrate) {
        // Kept for the next start and also applied to a running pipeline.
        this.bitrate = bitrate;
        if (pipeline != null) {
            pipeline.setBitrates(bitrate.videoBps, bitrate.audioBps);
        }
    }

    // From the program's start; 0 without a program.
    public long getElapsedTime() {
        // Clamped to 0 before the start; e.g. a start 90 seconds ago gives 90000.
        return currentProgram == null ? 0 : Math.max(0, System.currentTimeMillis() - currentProgram.getStartTime().getTimeInMillis());
    }

    // Until the program's end.
    public long getRemainingTime() {
        // Clamped to 0 once the end has passed; e.g. an end 60 seconds ahead gives 60000.
        return currentProgram == null ? 0 : Math.max(0, currentProgram.getEndTime().getTimeInMillis() - System.currentTimeMillis());
    }

    public boolean isCameraEnabled() {
        // Same test as isPreviewVisible: the camera counts as on while its preview is open.
        return previewCamera != null;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    /** Switches camera and microphone capture, then runs onDone (may be null) on the Handler. */
    public void setCameraMode(boolean camera, boolean mic, Runnable onDone) {
        if (camera) {
            showPreview();
        } else {
            hidePreview();
        }
        // Only changes act: asking for the microphone while on, or off while off, does nothing.
        if (mic && !micEnabled) {
            // startMicrophone's result decides micEnabled, so a failed start leaves it false and
            // reaches onMicrophoneSessionStartFailed.
            micEnabled = AudioSystem.startMicrophone();
            if (!micEnabled) {
                notifySession(2, "microphone unavailable");
            }
        } else if (!mic && micEnabled) {
            AudioSystem.stopMicrophone();
            micEnabled = false;
        }
        if (onDone != null) {
            post(onDone);
        }
    }

    public Rect getCommentStageRect() {
        return commentStageRect;
    }

    public void setCommentStageRect(int x, int y, int w, int h) {
        // Stored as left, top, right, bottom; e.g. (10, 20, 300, 100) gives right 310 and bottom
        // 120.
        commentStageRect = new Rect(x, y, x + w, y + h);
        // Null before the first initialize, so the rect is only stored then.
        if (liveComments != null) {
            liveComments.updateOverlay();
        }
    }

    public boolean isCommentVisible() {
        return commentVisible;
    }

    public void setCommentVisible(boolean visible) {
        this.commentVisible = visible;
        if (liveComments != null) {
            liveComments.updateOverlay();
        }
    }

    /** The live buffer (oldest first); the menu's comment list shows this same list. */
    public List<Comment> getLatestComments() {
        return comments;
    }

    /** Posts a broadcaster comment; the callback gets null on success or an error message. */
    public void postBroadcasterComment(String text, final PostCommentCallback callback) {
        // Requires initialize, which creates liveComments.
        liveComments.post(text, callback);
    }

    // --- nested types

    public interface SessionListener {
        /**
         * Each of these runs on the Handler, through notifySession or notifyInternalError.
         */
        void onNoCameraDevice(String message);
        void onCameraSessionStartFailed(String message);
        void onMicrophoneSessionStartFailed(String message);
        void onInternalError(InternalErrorCode errorCode, String message);
    }

    public interface PublishingListener {
        /**
         * Both values are milliseconds from getElapsedTime and getRemainingTime, each clamped at
         * 0.
         */
        void onElapsedTimeUpdated(long elapsedMilliseconds, long remainingMilliseconds);
        void onPublisherDisconnected(String message);
        void onStopPublishingError(String message);
        void onProgramStatisticsUpdated(ProgramStatistics programStatistics);
        /**
         * Called by LiveComments on the Handler; the next method is called instead while
         * isDisconnected is true.
         */
        void onCommentReceived(LiveComment comment);
        void onCommentReceivedWhileDisconnected(LiveComment comment);
        void onPublishingStarted();
        void onPublishingFinished();
        void onPublishingPaused();
        void onPublishingResumed();
        void onReadyForPublishing();
        void onWaitingForPublishing();
    }

    public interface ViewListener {
        void onWillShowView();
        void onDidShowView();
        void onWillHideView();
        void onDidHideView();
        /**
         * The rect is the one the menu passes to onChildViewWillShow and onChildViewDidShow.
         */
        void onWillShowChildView(Rect pipViewRect);
        void onDidShowChildView(Rect pipViewRect);
        void onWillHideChildView();
        void onDidHideChildView();
    }

    /** Exactly one of the two is called, on the Handler. */
    public interface AuthenticationCallback {
        void onAuthenticated(UserInfo user);
        void onAuthenticationFailed();
    }

    public interface LiveSupportCallback {
        void onSupported();
        void onUnsupported();
        void onError(String errorMessage);
    }

    public interface PostCommentCallback {
        /**
         * Null means the thread took the comment; any other value is the error text.
         */
        void onPosted(String errorMessage);
    }

    /** Title, description and uneditable tags that seed the publish view's draft. */
    public interface ProgramInfoProvider {
        String getTitle();
        String getDescription();
        List<String> getUneditableTags();
    }

    public enum BuildMode {
        DEBUG,
        RELEASE
    }

    /**
     * Publish quality, in NicoNicoPublisherQuality's order (video first to audio first), which is
     * also the step order of the menu's bitrate bar.
     */
    public enum Bitrate {
        /**
         * The two rates go to the pipeline on start and on setBitrate; down the list video falls
         * as audio rises, e.g. MEDIUM gives 600000 and 96000.
         */
        BEST_VIDEO(1000000, 48000),
        BETTER_VIDEO(800000, 64000),
        MEDIUM(600000, 96000),
        BETTER_AUDIO(400000, 128000),
        BEST_AUDIO(300000, 192000);

        final int videoBps;
        final int audioBps;

        Bitrate(int videoBps, int audioBps) {
            this.videoBps = videoBps;
            this.audioBps = audioBps;
        }
    }
}
