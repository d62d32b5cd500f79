/*
 * Supplies the feature settings that NicoNicoImpl.initialize reads into the SDK configuration. The
 * class is public and its methods are not final, so an app can subclass it and override only the
 * values it needs to change.
 */
package jp.solveren.android.sdk;

import java.util.EnumSet;

public class DefaultNicoNicoFeatures implements NicoNicoFeatures {

    @Override
    public String getTwitterClientId() {
        // Null Twitter credentials are passed as they are into TwitterCredentials by
        // NicoNicoImpl.initialize.
        return null;
    }

    @Override
    public String getTwitterClientSecret() {
        return null;
    }

    // --- Twitterシェア機能の利用を許可/拒否します。
    @Override
    public boolean getEnableShareTwitter() {
        return false;
    }
    
    // --- プログラムの配信時にコメントビューをレンダリングして流すか否かのスイッチです。
    @Override
    public boolean getEnableRenderingCommentsForPublish() {
        return true;
    }
    
    // --- 蓄積可能なコメントの数です。
    @Override
    public int getMaxCapacityForLiveComments() {
        return 200;
    }
    
    // --- プログラムの配信時にダミーコメントを流すか否かのスイッチです。
    @Override
    public boolean getShouldGenerateDummyCommentsForPublishing() {
        return false;
    }
    
    // --- プログラムの配信時にカメラの動画を配信するか否かのスイッチです。
    @Override
    public boolean getPermittedRecordingCameraForPublishing() {
        return true;
    }

    @Override
    public EnumSet<NicoNicoAvailableServiceType> getAvailableServiceType() {
        // Only the LIVE service is enabled by default.
        return EnumSet.of(NicoNicoAvailableServiceType.LIVE);
    }

    @Override
    public String getFrameworkType() {
        return "unspecified";
    }

    @Override
    public String getLiveSupportValidationPolicy() {
        return "default";
    }

    @Override
    public boolean getAudio8bitOnly() {
        // Besides going into the configuration, this value reaches AudioSystem.setAudio8bitOnly
        // through config.isAudio8bitOnly() in NicoNicoImpl.initialize.
        return false;
    }
    
}
