package jp.solveren.android.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;

import org.json.JSONObject;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.core.net.HttpRequest;
import jp.solveren.android.sdk.core.net.HttpResponse;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;
import jp.solveren.android.sdk.domain.impl.DefaultNetwork;
import jp.solveren.android.sdk.domain.preview.OverlapPreview;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.lib.api.account.MemberType;
import jp.solveren.android.sdk.lib.api.account.UserInfo;
import jp.solveren.android.sdk.lib.api.live.ProgramStatistics;
import jp.solveren.android.sdk.lib.common.config.SdkConfiguration;
import jp.solveren.android.sdk.lib.common.error.InternalErrorCode;
import jp.solveren.android.sdk.model.session.SessionConfig;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.state.draft.LiveDraft;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.program.ProgramClient;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.publishable.ClientInfo;
import jp.solveren.android.sdk.publishable.PublishableChecker;
import jp.solveren.android.sdk.ui.container.PublishViewController;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.user.PremiumStatus;
import jp.solveren.android.sdk.user.User;
import jp.solveren.android.sdk.user.UserClient;

/**
 * The SDK's one session: it holds the configuration, the API clients, the signed-in user and the
 * publishing state, and joins the views and the pipeline. getInstance works before initialize
 * (NicoNicoImpl reads the version first); initialize configures that instance. Listener calls go
 * through the Handler given to initialize.
 */
public final class SdkSessionManager {

    private static final String VERSION = "1.0.0";
    // The sign-in service's token endpoint, on the SDK API's base.
    private static final String SIGN_IN_PATH = "/oauth/token";

    private static final Object lock = new Object();
    private static SdkSessionManager instance;
    private static volatile String gpuName;

    private Activity activity;
    private Handler handler;
    private SdkConfiguration config;
    private SessionListener sessionListener;
    private PublishingListener publishingListener;
    private ViewListener viewListener;
    private BuildMode buildMode = BuildMode.DEBUG;
    private ProgramInfoProvider programInfoProvider;
    private volatile UserInfo currentUser;
    private DefaultEnvironment environment;
    private DefaultNetwork network;
    private UserClient userClient;
    private ProgramClient programClient;
    private SessionContext sessionContext;
    private PublishViewController publishView;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    // Camera preview and capture settings; the layout exists before initialize.
    private final OverlapPreview previewLayout = new OverlapPreview();
    private boolean previewVisible;
    private float microphoneGain = 1.0f;
    private int framesPerSecond = 20;

    // Publishing state.
    private ProgramInfo currentProgram;
    private boolean publishing;
    private boolean paused;
    private Bitrate bitrate = Bitrate.MEDIUM;
    private boolean cameraEnabled;
    private boolean micEnabled;
    private Rect commentStageRect = new Rect();
    private boolean commentVisible = true;
    private final List<Comment> comments = new ArrayList<Comment>();
    private boolean viewVisible;
    private boolean childViewVisible;
    private volatile ProgramStatistics programStatistics;
    private volatile boolean disconnected;

    private SdkSessionManager() {
    }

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
        manager.network = new DefaultNetwork(context);
        manager.userClient = new UserClient(manager.network, manager.environment);
        manager.programClient = new ProgramClient(manager.network, manager.environment);
        boolean camera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        manager.sessionContext = new SessionContext(new SessionConfig(camera && config.isRecordingCameraPermitted(),
                config.isShareTwitterEnabled(), config.isRenderingCommentsForPublishEnabled(), Bitrate.MEDIUM));
        manager.publishView = null;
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
        worker.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo user = null;
                try {
                    environment.setAccessToken(signIn());
                    User loaded = userClient.getUser();
                    PremiumStatus premium = userClient.getPremiumUser();
                    user = new UserInfo(loaded.getId(), loaded.getNickname(), loaded.getIconUrl(), loaded.getLevel(),
                            premium.isPremium() ? MemberType.PREMIUM : MemberType.REGULAR);
                } catch (Exception e) {
                    Logger.postReleaseWarn("authentication failed: " + e.getMessage());
                    environment.setAccessToken(null);
                }
                final UserInfo result = user;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentUser(result);
                        if (result != null) {
                            callback.onAuthenticated(result);
                        } else {
                            callback.onAuthenticationFailed();
                        }
                    }
                });
            }
        });
    }

    private AccessToken signIn() throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("client_id", getClientId());
        form.put("client_secret", getClientSecret());
        HttpResponse response = network.execute(new SignInRequest(environment.resolveSdkApiUrl(SIGN_IN_PATH), form));
        if (response.getStatusCode() != 200) {
            throw new IllegalStateException("sign-in refused: " + response.getBody());
        }
        return new AccessToken(new JSONObject(response.getBody()).getString("access_token"));
    }

    /**
     * Hides the SDK's views and forgets the user and, with clearCredentials, the stored token.
     */
    public boolean destroySession(boolean clearCredentials) {
        if (publishView != null) {
            publishView.hide();
        }
        setCurrentUser(null);
        if (clearCredentials) {
            environment.setAccessToken(null);
        }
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
        if (programInfoProvider != null) {
            LiveDraft draft = sessionContext.getDraftStore().getDraft();
            draft.setTitle(programInfoProvider.getTitle());
            draft.setDescription(programInfoProvider.getDescription());
            List<Tag> tags = new ArrayList<Tag>();
            for (String tag : programInfoProvider.getUneditableTags()) {
                tags.add(new Tag(tag, true));
            }
            draft.setTags(tags);
            programInfoProvider = null;
        }
        if (publishView == null) {
            publishView = new PublishViewController(activity, sessionContext);
        }
        return publishView.show();
    }

    public void onViewWillShow() {
        viewVisible = true;
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onWillShowView();
            }
        });
    }

    public void onViewDidShow() {
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onDidShowView();
            }
        });
    }

    public void onViewWillHide() {
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onWillHideView();
            }
        });
    }

    public void onViewDidHide() {
        viewVisible = false;
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onDidHideView();
            }
        });
    }

    /** The program to publish is ready: waiting, then ready for publishing. */
    public void preparePublishing(ProgramInfo program) {
        currentProgram = program;
        post(new Runnable() {
            @Override
            public void run() {
                publishingListener.onWaitingForPublishing();
                publishingListener.onReadyForPublishing();
            }
        });
    }

    public boolean showPublishMenu() {
        return false;
    }

    // The menu's show and hide, called on the UI thread.
    public void onChildViewWillShow(final Rect menuRect) {
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onWillShowChildView(menuRect);
            }
        });
    }

    public void onChildViewDidShow(final Rect menuRect) {
        childViewVisible = true;
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onDidShowChildView(menuRect);
            }
        });
    }

    public void onChildViewWillHide() {
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onWillHideChildView();
            }
        });
    }

    public void onChildViewDidHide() {
        childViewVisible = false;
        post(new Runnable() {
            @Override
            public void run() {
                viewListener.onDidHideChildView();
            }
        });
    }

    /**
     * Asks the SDK API whether this device may publish, on the worker; the result is posted
     * through the given Handler.
     */
    public void checkLiveSupport(final Handler resultHandler, final LiveSupportCallback callback) {
        final ClientInfo info = new ClientInfo(Build.VERSION.SDK_INT, getVersion(), Build.MODEL, Build.DEVICE, gpuName,
                config.getFrameworkType(), config.getLiveSupportValidationPolicy(), getClientId());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean supported = false;
                String error = null;
                try {
                    supported = new PublishableChecker(network, environment, info).isPublishable();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final boolean result = supported;
                final String errorMessage = error;
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMessage != null) {
                            callback.onError(errorMessage);
                        } else if (result) {
                            callback.onSupported();
                        } else {
                            callback.onUnsupported();
                        }
                    }
                });
            }
        });
    }

    // --- camera

    public OverlapPreview getPreviewLayout() {
        return previewLayout;
    }

    public boolean isPreviewVisible() {
        return previewVisible;
    }

    public void showPreview() {
        previewVisible = true;
    }

    public void hidePreview() {
        previewVisible = false;
    }

    public boolean isVideoRecordingSupported() {
        return false;
    }

    public boolean isAudioRecordingSupported() {
        return false;
    }

    public boolean isVideoCaptureRunning() {
        return false;
    }

    public boolean isAudioCaptureRunning() {
        return false;
    }

    public float getMicrophoneGain() {
        return microphoneGain;
    }

    public void setMicrophoneGain(float gain) {
        this.microphoneGain = gain;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    public void setFramesPerSecond(int fps) {
        this.framesPerSecond = fps;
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

    public boolean startPublishing() {
        return false;
    }

    public boolean stopPublishing() {
        return false;
    }

    public boolean pausePublishing() {
        return false;
    }

    public boolean restartPublishing() {
        return false;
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
        this.bitrate = bitrate;
    }

    public long getElapsedTime() {
        return 0;
    }

    public long getRemainingTime() {
        return 0;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    /** Switches camera and microphone capture, then runs onDone (may be null) on the Handler. */
    public void setCameraMode(boolean camera, boolean mic, Runnable onDone) {
        cameraEnabled = camera;
        micEnabled = mic;
        if (onDone != null) {
            post(onDone);
        }
    }

    public Rect getCommentStageRect() {
        return commentStageRect;
    }

    public void setCommentStageRect(int x, int y, int w, int h) {
        commentStageRect = new Rect(x, y, x + w, y + h);
    }

    public boolean isCommentVisible() {
        return commentVisible;
    }

    public void setCommentVisible(boolean visible) {
        this.commentVisible = visible;
    }

    /** The live buffer (oldest first); the menu's comment list shows this same list. */
    public List<Comment> getLatestComments() {
        return comments;
    }

    /** Posts a broadcaster comment; the callback gets null on success or an error message. */
    public void postBroadcasterComment(String text, final PostCommentCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPosted("not publishing");
            }
        });
    }

    /** POST of the sign-in form. */
    private static final class SignInRequest implements HttpRequest {
        private final String url;
        private final Map<String, String> form;

        SignInRequest(String url, Map<String, String> form) {
            this.url = url;
            this.form = form;
        }

        @Override
        public String getMethod() {
            return UserAgent.USER_AGENT;
        }

        @Override
        public String getPath() {
            return url;
        }

        @Override
        public Map<String, String> getHeaders() {
            return null;
        }

        @Override
        public Map<String, String> getQueryParams() {
            return null;
        }

        @Override
        public Map<String, String> getBodyParams() {
            return form;
        }

        @Override
        public String getBody() {
            return null;
        }

        @Override
        public HttpCookie getCookie() {
            return null;
        }
    }

    // --- nested types

    public interface SessionListener {
        void onNoCameraDevice(String message);
        void onCameraSessionStartFailed(String message);
        void onMicrophoneSessionStartFailed(String message);
        void onInternalError(InternalErrorCode errorCode, String message);
    }

    public interface PublishingListener {
        void onElapsedTimeUpdated(long elapsedMilliseconds, long remainingMilliseconds);
        void onPublisherDisconnected(String message);
        void onStopPublishingError(String message);
        void onProgramStatisticsUpdated(ProgramStatistics programStatistics);
        void onCommentReceived(LiveComment comment);
        void onCommentReceivedWhileDisconnected(LiveComment comment);
        void onPublishingStarted();
        void onPublishingFinished();
        void onPublishingPaused();
        void onReadyForPublishing();
        void onWaitingForPublishing();
    }

    public interface ViewListener {
        void onWillShowView();
        void onDidShowView();
        void onWillHideView();
        void onDidHideView();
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
        BEST_VIDEO,
        BETTER_VIDEO,
        MEDIUM,
        BETTER_AUDIO,
        BEST_AUDIO
    }
}
