package jp.solveren.android.sdk;

import java.util.EnumSet;

/**
 * Features handed to NicoNico.initialize; each getter is read once there.
 */
public interface NicoNicoFeatures {
    String getTwitterClientId();
    String getTwitterClientSecret();
    boolean getEnableShareTwitter();
    boolean getEnableRenderingCommentsForPublish();
    int getMaxCapacityForLiveComments();
    boolean getShouldGenerateDummyCommentsForPublishing();
    boolean getPermittedRecordingCameraForPublishing();
    EnumSet<NicoNicoAvailableServiceType> getAvailableServiceType();
    // "unspecified" unless the host names its framework.
    String getFrameworkType();
    // "default" or "permitProbables".
    String getLiveSupportValidationPolicy();
    boolean getAudio8bitOnly();
}
