/*
 * Read-only view of the settings fixed when the SDK starts: the API and Twitter credentials, a cap
 * on live comments, feature switches and two policy strings. It has only getters, so callers
 * cannot change any value through it.
 */
package jp.solveren.android.sdk.lib.common.config;

import jp.solveren.android.sdk.domain.config.ClientCredentials;
import jp.solveren.android.sdk.domain.config.TwitterCredentials;

/**
 * The SDK's read-only configuration, taken from the app's NicoNicoFeatures at initialize.
 */
public interface SdkConfiguration {
    ClientCredentials getClientCredentials();
    TwitterCredentials getTwitterCredentials();
    int getMaxCapacityForLiveComments();
    boolean isShareTwitterEnabled();
    boolean isRenderingCommentsForPublishEnabled();
    boolean shouldGenerateDummyCommentsForPublishing();
    boolean isRecordingCameraPermitted();
    String getFrameworkType();
    String getLiveSupportValidationPolicy();
    boolean isAudio8bitOnly();
}
