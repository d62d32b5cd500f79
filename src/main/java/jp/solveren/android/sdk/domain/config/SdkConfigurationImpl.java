/*
 * Carries the options given at initialization to the rest of the SDK through the SdkConfiguration
 * interface. Every getter returns its field unchanged, and no field can change after construction,
 * so one instance can be shared and read from any thread.
 */
package jp.solveren.android.sdk.domain.config;

import java.util.EnumSet;

import jp.solveren.android.sdk.NicoNicoAvailableServiceType;
import jp.solveren.android.sdk.lib.common.config.SdkConfiguration;

/**
 * Immutable configuration. The parameter order is the order NicoNicoImpl.initialize passes the
 * features in (framework type before validation policy). The available service types are not
 * kept: nothing reads them.
 */
public final class SdkConfigurationImpl implements SdkConfiguration {

    /**
     * Returned as the same object, not a copy.
     */
    private final ClientCredentials clientCredentials;
    private final TwitterCredentials twitter;
    /**
     * Stored without a range check, so zero or a negative count reaches readers as given.
     */
    private final int maxCapacityForLiveComments;
    /**
     * Each boolean is a separate switch; this class neither combines them nor checks them against
     * one another.
     */
    private final boolean enableShareTwitter;
    private final boolean enableRenderingCommentsForPublish;
    private final boolean shouldGenerateDummyCommentsForPublishing;
    private final boolean permittedRecordingCameraForPublishing;
    /**
     * Both strings are kept as passed, including null; nothing here compares them with known
     * values.
     */
    private final String frameworkType;
    private final String liveSupportValidationPolicy;
    private final boolean audio8bitOnly;

    /**
     * Eleven parameters in a fixed order with several booleans side by side, so swapping two flags
     * still compiles; match each argument by position against the assignments below.
     */
    public SdkConfigurationImpl(ClientCredentials clientCredentials, TwitterCredentials twitter, int maxCapacityForLiveComments,
            boolean enableShareTwitter, boolean enableRenderingCommentsForPublish,
            boolean shouldGenerateDummyCommentsForPublishing, boolean permittedRecordingCameraForPublishing,
            EnumSet<NicoNicoAvailableServiceType> availableServiceType, String frameworkType,
            String liveSupportValidationPolicy, boolean audio8bitOnly) {
        this.clientCredentials = clientCredentials;
        this.twitter = twitter;
        this.maxCapacityForLiveComments = maxCapacityForLiveComments;
        this.enableShareTwitter = enableShareTwitter;
        this.enableRenderingCommentsForPublish = enableRenderingCommentsForPublish;
        this.shouldGenerateDummyCommentsForPublishing = shouldGenerateDummyCommentsForPublishing;
        this.permittedRecordingCameraForPublishing = permittedRecordingCameraForPublishing;
        this.frameworkType = frameworkType;
        this.liveSupportValidationPolicy = liveSupportValidationPolicy;
        this.audio8bitOnly = audio8bitOnly;
    }

    @Override
    public ClientCredentials getClientCredentials() {
        return clientCredentials;
    }

    @Override
    public TwitterCredentials getTwitterCredentials() {
        return twitter;
    }

    @Override
    public int getMaxCapacityForLiveComments() {
        return maxCapacityForLiveComments;
    }

    @Override
    public boolean isShareTwitterEnabled() {
        return enableShareTwitter;
    }

    @Override
    public boolean isRenderingCommentsForPublishEnabled() {
        return enableRenderingCommentsForPublish;
    }

    @Override
    public boolean shouldGenerateDummyCommentsForPublishing() {
        return shouldGenerateDummyCommentsForPublishing;
    }

    @Override
    public boolean isRecordingCameraPermitted() {
        return permittedRecordingCameraForPublishing;
    }

    @Override
    public String getFrameworkType() {
        return frameworkType;
    }

    @Override
    public String getLiveSupportValidationPolicy() {
        return liveSupportValidationPolicy;
    }

    @Override
    public boolean isAudio8bitOnly() {
        return audio8bitOnly;
    }
}
