/*
 * Immutable per-session settings built once from four constructor values. The same object answers
 * both Session.Config and LiveSession.Config, and each interface method simply returns one of
 * those fields.
 */
package jp.solveren.android.sdk.model.session;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.live.LiveSession;
import jp.solveren.android.sdk.core.session.Session;

/**
 * セッションで変わらない設定（SDK の初期化時の設定と端末から決まる）。
 *
 */
public final class SessionConfig implements Session.Config, LiveSession.Config {

    private final boolean cameraSupported;

    private final boolean twitterEnabled;

    private final boolean commentEnabled;

    private final SdkSessionManager.Bitrate defaultDeviceOption;

    public SessionConfig(boolean cameraSupported, boolean twitterEnabled, boolean commentEnabled, SdkSessionManager.Bitrate defaultDeviceOption) {
        this.cameraSupported = cameraSupported;
        this.twitterEnabled = twitterEnabled;
        this.commentEnabled = commentEnabled;
        this.defaultDeviceOption = defaultDeviceOption;
    }

    public boolean isCameraSupported() {
        return cameraSupported;
    }

    public boolean isTwitterEnabled() {
        return twitterEnabled;
    }

    public SdkSessionManager.Bitrate getDefaultDeviceOption() {
        return defaultDeviceOption;
    }

    /**
     * Availability and enabled state are not separate here: both camera methods return
     * cameraSupported, so a device without camera support reports the camera as neither available
     * nor enabled.
     */
    @Override
    public boolean isCameraAvailable() {
        return cameraSupported;
    }

    @Override
    public boolean isCameraEnabled() {
        return cameraSupported;
    }

    /**
     * Both comment methods likewise return commentEnabled, so the two answers always agree.
     */
    @Override
    public boolean isCommentAvailable() {
        return commentEnabled;
    }

    @Override
    public boolean isCommentEnabled() {
        return commentEnabled;
    }
}
