/*
 * Holds feature values handed in through one constructor call and returns them unchanged from the
 * NicoNicoFeatures getters. Nothing is computed, copied or checked here, so null strings, a null
 * service set or odd numbers pass straight through to whoever reads them. getAudio8bitOnly is the
 * only getter with no field behind it, and it answers false for every instance.
 */
package jp.solveren.android.sdk.bindings.unity;

import java.util.EnumSet;

import jp.solveren.android.sdk.NicoNicoAvailableServiceType;
import jp.solveren.android.sdk.NicoNicoFeatures;

/**
 * Features parsed from Unity's JSON. The JSON has no 8-bit audio key, so that stays off as in
 * DefaultNicoNicoFeatures.
 */
final class ParsedNicoNicoFeatures implements NicoNicoFeatures {

    /**
     * Returned as-is by getMaxCapacityForLiveComments; no range check happens here, so zero or a
     * negative value reaches callers unchanged.
     */
    private final int maxCapacity;
    private final boolean enableShareTwitter;
    /**
     * The Twitter id and secret are kept exactly as given, including null or empty strings.
     */
    private final String twitterClientId;
    private final String twitterClientSecret;
    private final boolean enableRenderingComments;
    private final boolean shouldGenerateDummyComments;
    private final boolean permittedRecordingCamera;
    /**
     * The caller's set object itself is stored and handed back by getAvailableServiceType, so
     * later changes to it by either side show through both.
     */
    private final EnumSet<NicoNicoAvailableServiceType> availableServiceType;
    private final String liveSupportValidationPolicy;
    private final String frameworkType;

    /**
     * Argument order differs from field order, and neighbours share types (two adjacent Strings,
     * then three booleans in a row), so a caller that swaps two positions still compiles but
     * silently mixes the features up.
     */
    ParsedNicoNicoFeatures(int maxCapacity, boolean enableShareTwitter, String twitterClientId,
            String twitterClientSecret, boolean enableRenderingComments, boolean shouldGenerateDummyComments,
            boolean permittedRecordingCamera, EnumSet<NicoNicoAvailableServiceType> availableServiceType,
            String liveSupportValidationPolicy, String frameworkType) {
        this.maxCapacity = maxCapacity;
        this.enableShareTwitter = enableShareTwitter;
        this.twitterClientId = twitterClientId;
        this.twitterClientSecret = twitterClientSecret;
        this.enableRenderingComments = enableRenderingComments;
        this.shouldGenerateDummyComments = shouldGenerateDummyComments;
        this.permittedRecordingCamera = permittedRecordingCamera;
        this.availableServiceType = availableServiceType;
        this.liveSupportValidationPolicy = liveSupportValidationPolicy;
        this.frameworkType = frameworkType;
    }

    @Override
    public String getTwitterClientId() {
        return twitterClientId;
    }

    @Override
    public String getTwitterClientSecret() {
        return twitterClientSecret;
    }

    @Override
    public boolean getEnableShareTwitter() {
        return enableShareTwitter;
    }

    @Override
    public boolean getEnableRenderingCommentsForPublish() {
        return enableRenderingComments;
    }

    @Override
    public int getMaxCapacityForLiveComments() {
        return maxCapacity;
    }

    @Override
    public boolean getShouldGenerateDummyCommentsForPublishing() {
        return shouldGenerateDummyComments;
    }

    @Override
    public boolean getPermittedRecordingCameraForPublishing() {
        return permittedRecordingCamera;
    }

    @Override
    public EnumSet<NicoNicoAvailableServiceType> getAvailableServiceType() {
        return availableServiceType;
    }

    @Override
    public String getFrameworkType() {
        return frameworkType;
    }

    @Override
    public String getLiveSupportValidationPolicy() {
        return liveSupportValidationPolicy;
    }

    /**
     * No constructor argument feeds this value, so every parsed instance reports false whatever
     * the JSON held.
     */
    @Override
    public boolean getAudio8bitOnly() {
        return false;
    }
}
