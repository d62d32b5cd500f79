/*
 * Builds the SDK feature settings from the JSON string Unity passes in. It reads each required
 * key, converts the numeric service and policy codes into the SDK's forms, and logs every value
 * with the secret masked. A missing key or a wrong type makes the org.json getters throw, and then
 * the whole JSON is ignored in favour of DefaultNicoNicoFeatures.
 */
package jp.solveren.android.sdk.bindings.unity;

import java.util.EnumSet;

import jp.solveren.android.sdk.DefaultNicoNicoFeatures;
import jp.solveren.android.sdk.NicoNicoAvailableServiceType;
import jp.solveren.android.sdk.NicoNicoFeatures;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 機能提供メインクラス
 * <p/>
 * Unity用。UnityBrigeから各種Feature情報を持ったJSON文字列を渡してもらい、
 * NativeのNicoNicoFeatureクラスを組み立てる。
 */

public class UnityNicoNicoFeatures {

    private final static String logTag = UnityNicoNicoFeatures.class.getSimpleName();

    /**
     * Never returns null: the result is either the parsed features or the defaults.
     */
    public static NicoNicoFeatures createFeatures(final String featuresJson) {
        NicoNicoFeatures features;
        try {
            // JSONにはシークレットが含まれるため内容はログに出さない
            Logger.d(logTag, "parse featuresJSON");

            JSONObject object = new JSONObject(featuresJson);
            EnumSet<NicoNicoAvailableServiceType> enabledServiceType =
                    EnumSet.noneOf(NicoNicoAvailableServiceType.class);

            int availableService = object.getInt("AvailableServices");
            // Only bit 0 is tested: AvailableServices 1 or 3 adds LIVE, while 0 or 2 leaves the
            // set empty; other bits have no effect.
            if ((availableService & 0x01) != 0) {
                enabledServiceType.add(NicoNicoAvailableServiceType.LIVE);
            }

            int maxCapacity = object.getInt("MaxCapacityForLiveComments");
            boolean enableShareTwitter = object.getBoolean("EnableShareTwitter");
            // Both Twitter keys are required even when EnableShareTwitter is false; leaving either
            // out sends the whole parse to the default features.
            String twitterClientId = object.getString("TwitterClientId");
            String twitterClientSecret = object.getString("TwitterClientSecret");
            boolean enableRenderingComments = object.getBoolean("EnableRenderingCommentsForPublish");
            boolean shouldGenerateDummyComments = object.getBoolean("ShouldGenerateDummyCommentsForPublishing");
            boolean permittedRecordingCamera = object.getBoolean("PermittedRecordingCameraForPublishing");

            String liveSupportValidationPolicy;
            int policy = object.getInt("LiveSupportValidationPolicy");
            // Only code 1 selects permitProbables; every other value, including 0 or negatives,
            // falls back to default.
            if (policy == 1) {
                liveSupportValidationPolicy = "permitProbables";
            } else {
                liveSupportValidationPolicy = "default";
            }

            String frameworkType = object.getString("FrameworkType");

            Logger.d(logTag, "available service type = " + availableService);
            Logger.d(logTag, "maxCapacity = " + maxCapacity);
            Logger.d(logTag, "enable twitter = " + enableShareTwitter);
            Logger.d(logTag, "twitter client = " + twitterClientId);
            Logger.d(logTag, "twitter secret = ********");
            Logger.d(logTag, "enable rendering comments = " + enableRenderingComments);
            Logger.d(logTag, "shouldGenerateDummyComment = " + shouldGenerateDummyComments);
            Logger.d(logTag, "permittedRecordingCamera = " + permittedRecordingCamera);
            Logger.d(logTag, "liveSupportValidationPolicy = " + liveSupportValidationPolicy);
            Logger.d(logTag, "framework Type = " + frameworkType);
            features = new ParsedNicoNicoFeatures(maxCapacity, enableShareTwitter,
                    twitterClientId, twitterClientSecret, enableRenderingComments, shouldGenerateDummyComments,
                    permittedRecordingCamera, enabledServiceType, liveSupportValidationPolicy, frameworkType);
        }
        catch (JSONException e) {
            // パース失敗時は警告を出し、デフォルトの機能設定を使う
            Logger.postReleaseWarn(e.getLocalizedMessage());
            // Reached when the JSON is malformed or any key is absent, e.g. a document without
            // FrameworkType; no partially parsed values are kept.
            features = new DefaultNicoNicoFeatures();
        }
        return features;
    }
}
