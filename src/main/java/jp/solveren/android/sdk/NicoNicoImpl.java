/*
 * Implements the public NicoNico API as a process-wide singleton that sits between the host app
 * and SdkSessionManager. initialize builds an SdkConfiguration from a NicoNicoFeatures object and
 * registers this singleton as the session, publishing and view listener, which is how the callback
 * methods below are reached. Queries and commands are forwarded to
 * SdkSessionManager.getInstance(), while callbacks coming back are turned into public value
 * objects and passed to the single NicoNicoEventListener set by the app; with no listener set,
 * those events are dropped.
 */
package jp.solveren.android.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.domain.config.ClientCredentials;
import jp.solveren.android.sdk.domain.config.SdkConfigurationImpl;
import jp.solveren.android.sdk.domain.config.TwitterCredentials;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;
import jp.solveren.android.sdk.lib.api.account.MemberType;
import jp.solveren.android.sdk.lib.api.account.UserInfo;
import jp.solveren.android.sdk.lib.api.live.ProgramStatistics;
import jp.solveren.android.sdk.lib.common.config.SdkConfiguration;
import jp.solveren.android.sdk.lib.common.error.InternalErrorCode;
import jp.solveren.android.sdk.lib.common.text.StringFormatter;

public final class NicoNicoImpl extends NicoNico implements SdkSessionManager.SessionListener, SdkSessionManager.PublishingListener, SdkSessionManager.ViewListener {
    
    /**
     * Created lazily by getInstance and never replaced once set.
     */
    private static NicoNicoImpl instance;
    
    private static final Object instanceLock = new Object();
    
    /**
     * Static so the version banner is logged once per process, on the first initialize call only.
     */
    private static boolean isFirstLaunch = true;
    
    private NicoNicoEventListener eventListener;
    /**
     * Both objects are created with the singleton, and their getters return the same instances
     * each time.
     */
    private final NicoNicoCameraImpl camera = new NicoNicoCameraImpl();
    private final NicoNicoPublisher publisher = new NicoNicoPublisherImpl();
    private NicoNico.ConfigurationMode configurationMode = NicoNico.ConfigurationMode.Debug;

    private NicoNicoImpl() {
        super();
    }

    public static NicoNicoImpl getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NicoNicoImpl();
                }
            }
        }
        return instance;
    }

    public static void initialize(Activity activity, String clientId, String clientSecret,
            NicoNicoFeatures features) {
        if (isFirstLaunch) {
            Logger.postReleaseInfo("NicoNico: version " + getVersion());
            Logger.i("NicoNico", "This message is seen only by debug binary.");
            isFirstLaunch = false;
        }

        // Twitter credentials come from the features object and may be null, as they are with
        // DefaultNicoNicoFeatures.
        ClientCredentials client = new ClientCredentials(clientId, clientSecret);
        TwitterCredentials twitter = new TwitterCredentials(features.getTwitterClientId(), features.getTwitterClientSecret());
        SdkConfiguration config = new SdkConfigurationImpl(client, twitter,
                features.getMaxCapacityForLiveComments(),
                features.getEnableShareTwitter(),
                features.getEnableRenderingCommentsForPublish(),
                features.getShouldGenerateDummyCommentsForPublishing(),
                features.getPermittedRecordingCameraForPublishing(),
                features.getAvailableServiceType(),
                features.getFrameworkType(),
                features.getLiveSupportValidationPolicy(),
                features.getAudio8bitOnly());
        // The no-argument Handler binds to the Looper of the calling thread, so initialize must be
        // called on a thread that has one, such as the main thread. The singleton is passed three
        // times, as session, publishing and view listener.
        SdkSessionManager.initialize(activity, new Handler(), config, getInstance(), getInstance(), getInstance());
        // The 8-bit audio flag is read back from the built configuration and also set globally on
        // AudioSystem.
        AudioSystem.setAudio8bitOnly(config.isAudio8bitOnly());
    }

    /**
     * Wraps a public error code and message in NicoNicoErrorImpl for niconicoDidFailWithError; the
     * error callbacks below funnel through here and do nothing when no listener is set.
     */
    private void notifyError(NicoNicoError.Code code, String message) {
        if (eventListener != null) {
            eventListener.niconicoDidFailWithError(new NicoNicoErrorImpl(code, message));
        }
    }

    static String getVersion() {
        // セッションマネージャを生成してからバージョンを取得します。
        SdkSessionManager.getInstance();
        return SdkSessionManager.getVersion();
    }

    static boolean isApiLevelSupported() {
        // JELLY_BEAN is API level 16. For example, a device on level 15 logs a release warning and
        // gets false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger.postReleaseWarn("NicoNico requires Android API Level >= 16");
            return false;
        }
        return true;
    }
    
    @Override
    public final NicoNicoUser getCurrentUser() {
        UserInfo user = SdkSessionManager.getInstance().getCurrentUser();
        if (user == null) return null;
        // The premium flag is true only when the member type equals MemberType.PREMIUM; any other
        // type maps to false. A missing user gives null rather than an empty user object.
        return new NicoNicoUserImpl(user.getUserId(), user.getNickname(), user.getIconUrl(), user.getLevel(), user.getMemberType().equals(MemberType.PREMIUM));
    }
    
    @Override
    public final boolean isViewVisible() {
        return SdkSessionManager.getInstance().isViewVisible();
    }
    
    @Override
    public final boolean isChildViewVisible() {
        return SdkSessionManager.getInstance().isChildViewVisible();
    }
    
    @Override
    public final boolean showPublishMenu() {
        return SdkSessionManager.getInstance().showPublishMenu();
    }
    
    @Override
    public final boolean showPublishView() {
        return SdkSessionManager.getInstance().showPublishView();
    }
    
    @Override
    public final ConfigurationMode getConfigurationMode() {
        // The mode is derived from the session manager's release flag on each call: release
        // reports Release, anything else reports Debug.
        return (SdkSessionManager.getInstance().isReleaseMode() ? NicoNico.ConfigurationMode.Release : NicoNico.ConfigurationMode.Debug);
    }
    
    @Override
    public final String getClientId() {
        return SdkSessionManager.getInstance().getClientId();
    }
    
    @Override
    public final String getClientSecret() {
        return SdkSessionManager.getInstance().getClientSecret();
    }
    
    @Override
    public final NicoNicoPublisher getPublisher() {
        return this.publisher;
    }

    @Override
    public final NicoNicoCamera getCamera() {
        return this.camera;
    }

    @Override
    public final NicoNicoEventListener getEventListener() {
        return this.eventListener;
    }
    
    @Override
    public final void setEventListener(NicoNicoEventListener listener) {
        this.eventListener = listener;
    }
    
    @Override
    public final void setConfigurationMode(ConfigurationMode mode) {
        // Calling equals on the constant means a null mode does not throw; null and Debug both
        // select BuildMode.DEBUG.
        if (NicoNico.ConfigurationMode.Release.equals(mode)) {
            SdkSessionManager.getInstance().setBuildMode(SdkSessionManager.BuildMode.RELEASE);
        } else {
            SdkSessionManager.getInstance().setBuildMode(SdkSessionManager.BuildMode.DEBUG);
        }
    }
    
    @Override
    public final boolean showPublishViewWithTitle(String title, String description, List<String> tags) {
        // A null tag list becomes an empty list, so the provider always receives a non-null list.
        List<String> uneditableTags = (tags != null ? tags : new ArrayList<String>());
        PublishProgramInfoProvider provider = new PublishProgramInfoProvider(this, title, description, uneditableTags);
        // The provider is registered before the view is shown, so the publish view opened next
        // finds it already set.
        SdkSessionManager.getInstance().setProgramInfoProvider(provider);
        return showPublishView();
    }
    
    @Override
    public final void authenticateWithCompletionHandler(AuthenticationListener listener) {
        // The adapter turns the session manager's success and failure callbacks into one
        // onAuthenticationFinished call on the listener.
        SdkSessionManager.getInstance().authenticate(new AuthenticationCallbackAdapter(this, listener));
    }
    
    @Override
    public final boolean destroySession() {
        return SdkSessionManager.getInstance().destroySession(true);
    }
    
    @Override
    public final void onElapsedTimeUpdated(long elapsedMilliseconds, long remainingMilliseconds) {
        // This callback and the ones after it either check the listener here or go through
        // notifyError, so events arriving before setEventListener are lost, not queued.
        if (this.eventListener != null) {
            this.eventListener.niconicoDidUpdateElapsedTime(elapsedMilliseconds, remainingMilliseconds);
        }
    }
    
    @Override
    public final void onPublisherDisconnected(String message) {
        notifyError(NicoNicoError.Code.PUBLISHER_DISCONNECTED_ERROR, message);
    }

    @Override
    public final void onStopPublishingError(String message) {
        notifyError(NicoNicoError.Code.PUBLISHER_STOP_PUBLISHING_ERROR, message);
    }

    @Override
    public final void onProgramStatisticsUpdated(ProgramStatistics programStatistics) {
        if (this.eventListener != null) {
            // Only the current viewer count, total viewer count and comment count are copied into
            // the public statistics object.
            this.eventListener.niconicoDidUpdateProgramStatistics(new NicoNicoProgramStatisticsImpl(
                    programStatistics.getViewerCount(),
                    programStatistics.getTotalViewerCount(),
                    programStatistics.getCommentCount()));
        }
    }

    @Override
    public final void onNoCameraDevice(String message) {
        notifyError(NicoNicoError.Code.CAMERA_NO_AVAILABLE_DEVICE, message);
    }

    @Override
    public final void onCameraSessionStartFailed(String message) {
        notifyError(NicoNicoError.Code.CAMERA_START_CAMERA_SESSION_FAIL, message);
    }

    @Override
    public final void onMicrophoneSessionStartFailed(String message) {
        notifyError(NicoNicoError.Code.CAMERA_START_MICROPHONE_SESSION_FAIL, message);
    }

    @Override
    public final void onInternalError(InternalErrorCode errorCode, String message) {
        // Several internal codes collapse into one public code: the two abort codes, the unknown
        // capture error and the video encoder error all report CAPTURE_SCREEN_CAPTURE_SUSPENSION.
        switch (errorCode) {
            case INTERNAL_AUDIO_ENCODER_IMPROBABLE_ERROR:
                notifyError(NicoNicoError.Code.AUDIO_CONVERSION_FAILED, message);
                break;

            case INTERNAL_VIDEO_CAPTURE_INITIALIZATION_FAILURE:
                notifyError(NicoNicoError.Code.CAPTURE_SCREEN_CAPTURE_INITIALIZE_FAILED, message);
                break;
            case INTERNAL_VIDEO_CAPTURE_ABORT_WITH_PAUSE:
            case INTERNAL_VIDEO_CAPTURE_ABORT_WITH_CONTINUATION:
            case INTERNAL_VIDEO_CAPTURE_UNKNOWN_ERROR:
            case INTERNAL_VIDEO_ENCODER_IMPROBABLE_ERROR:
                notifyError(NicoNicoError.Code.CAPTURE_SCREEN_CAPTURE_SUSPENSION, message);
                break;

            default:
                // Codes with no public mapping are only logged as a release warning; the listener
                // is not told about them.
                Logger.postReleaseWarn(StringFormatter.format("Unintended error. errorCode = '%s'", errorCode));
                break;
        }
    }

    @Override
    public final void onCommentReceived(LiveComment comment) {
        if (this.eventListener != null) {
            // Each received comment is wrapped in a new NicoNicoCommentImpl before delivery.
            this.eventListener.niconicoDidReceiveComment(new NicoNicoCommentImpl(comment));
        }
    }

    @Override
    public final void onCommentReceivedWhileDisconnected(LiveComment comment) {
        if (this.eventListener != null) {
            // Comments that arrive while disconnected go to a separate listener method, so the app
            // can tell them apart from live ones.
            this.eventListener.niconicoDidReceiveCommentWhileDisconnected(new NicoNicoCommentImpl(comment));
        }
    }

    @Override
    public final void onPublishingStarted() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidStartPublishing();
        }
    }

    @Override
    public final void onPublishingFinished() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidFinishPublishing();
        }
    }

    @Override
    public final void onPublishingPaused() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidPausePublishing();
        }
    }

    @Override
    public final void onPublishingResumed() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidResumePublishing();
        }
    }

    @Override
    public final void onReadyForPublishing() {
        if (this.eventListener != null) {
            // The listener receives this singleton's publisher, the same object getPublisher
            // returns.
            this.eventListener.niconicoReadyForPublishing(this.publisher);
        }
    }
    
    @Override
    public final void onWaitingForPublishing() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidBeginWaitingForPublishing();
        }
    }

    @Override
    public final void onWillShowView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoWillShowView();
        }
    }

    @Override
    public final void onDidShowView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidShowView();
        }
    }
    
    @Override
    public final void onWillHideView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoWillHideView();
        }
    }

    @Override
    public final void onDidHideView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidHideView();
        }
    }

    @Override
    public final void onWillShowChildView(Rect pipViewRect) {
        if (this.eventListener != null) {
            // The picture-in-picture rect is wrapped in a new NicoNicoChildViewImpl for both the
            // will-show and the did-show event.
            this.eventListener.niconicoWillShowChildView(new NicoNicoChildViewImpl(pipViewRect));
        }
    }
    
    @Override
    public final void onDidShowChildView(Rect pipViewRect) {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidShowChildView(new NicoNicoChildViewImpl(pipViewRect));
        }
    }
    
    @Override
    public final void onWillHideChildView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoWillHideChildView();
        }
    }
    
    @Override
    public final void onDidHideChildView() {
        if (this.eventListener != null) {
            this.eventListener.niconicoDidHideChildView();
        }
    }
}
