/*
 * Exposes camera, microphone and preview-overlay controls for the public NicoNicoCamera interface
 * by forwarding each call to the SdkSessionManager singleton or to its preview layout. The class
 * holds no state of its own: every method fetches SdkSessionManager.getInstance() afresh, so
 * values set here live in the session manager and are seen by any other code that reads it.
 * Gravity is the only value that is translated, through the GravitySwitchMap tables, between the
 * public OverlapPreviewGravity enum and OverlapPreview.Gravity.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.preview.OverlapPreview;

public class NicoNicoCameraImpl implements NicoNicoCamera {

    @SuppressWarnings("unused")
    private static final String TAG = NicoNicoCameraImpl.class.getSimpleName();
    
    @Override
    public boolean isPreviewVisible() {
        return SdkSessionManager.getInstance().isPreviewVisible();
    }
    
    @Override 
    public void setPreviewVisible(boolean visible) {
        // Visibility changes through separate show and hide calls on the session manager, so this
        // setter picks one by the flag.
        if (visible) {
            SdkSessionManager.getInstance().showPreview();
        } else {
            SdkSessionManager.getInstance().hidePreview();
        }
    }
    
    @Override
    public boolean isVideoRecordingSupported() {
        return SdkSessionManager.getInstance().isVideoRecordingSupported();
    }
    
    @Override
    public boolean isAudioRecordingSupported() {
        return SdkSessionManager.getInstance().isAudioRecordingSupported();
    }

    @Override
    public boolean isRunning() {
        // Reports running only when both video and audio capture are running; because of the
        // short-circuit, audio state is not queried once video capture is found stopped.
        return SdkSessionManager.getInstance().isVideoCaptureRunning() && SdkSessionManager.getInstance().isAudioCaptureRunning();
    }

    @Override
    public float getMicrophoneGain() {
        return SdkSessionManager.getInstance().getMicrophoneGain();
    }

    @Override
    public void setMicrophoneGain(float gain) {
        SdkSessionManager.getInstance().setMicrophoneGain(gain);
    }
    
    @Override
    public NicoNicoCamera.OverlapPreviewGravity getPreviewGravity() {
        // Unlike the other accessors, this one checks the session manager for null first and
        // returns null in that case.
        if (SdkSessionManager.getInstance() != null) {
            // The layout's gravity minus one is used as the table index, so a gravity of 1 reads
            // element 0; the table value, 1 to 4, then picks the corner.
            switch (GravitySwitchMap.previewGravityMap[SdkSessionManager.getInstance().getPreviewLayout().getGravity() - 1]) {
                case 1: return NicoNicoCamera.OverlapPreviewGravity.TopLeft;
                case 2: return NicoNicoCamera.OverlapPreviewGravity.TopRight;
                case 3: return NicoNicoCamera.OverlapPreviewGravity.BottomLeft;
                case 4: return NicoNicoCamera.OverlapPreviewGravity.BottomRight;
                default: break;
            }
        }
        // Any table value outside 1 to 4 falls through to here, and the caller gets null.
        return null;
    }
    
    @Override
    public void setPreviewGravity(NicoNicoCamera.OverlapPreviewGravity gravity) {
        // The enum's ordinal indexes the table, so gravity must not be null or ordinal() throws
        // NullPointerException; a table value outside 1 to 4 leaves the layout unchanged.
        switch (GravitySwitchMap.overlapPreviewGravityMap[gravity.ordinal()]) {
            case 1: SdkSessionManager.getInstance().getPreviewLayout().setGravity(OverlapPreview.Gravity.TOP_LEFT); break;
            case 2: SdkSessionManager.getInstance().getPreviewLayout().setGravity(OverlapPreview.Gravity.TOP_RIGHT); break;
            case 3: SdkSessionManager.getInstance().getPreviewLayout().setGravity(OverlapPreview.Gravity.BOTTOM_LEFT); break;
            case 4: SdkSessionManager.getInstance().getPreviewLayout().setGravity(OverlapPreview.Gravity.BOTTOM_RIGHT); break;
            default: break;
        }
    }
    
    @Override
    public float getPreviewWidth() {
        // Size, position, margin and border getters read the preview layout directly, with no
        // conversion.
        return SdkSessionManager.getInstance().getPreviewLayout().getWidth();
    }

    @Override
    public float getPreviewHeight() {
        return SdkSessionManager.getInstance().getPreviewLayout().getHeight();
    }

    @Override
    public float getPreviewPositionX() {
        return SdkSessionManager.getInstance().getPreviewLayout().getPositionX();
    }

    @Override
    public float getPreviewPositionY() {
        return SdkSessionManager.getInstance().getPreviewLayout().getPositionY();
    }

    @Override
    public float getPreviewMargin() {
        return SdkSessionManager.getInstance().getPreviewLayout().getMargin();
    }

    @Override
    public float getPreviewBorderWidth() {
        return SdkSessionManager.getInstance().getPreviewLayout().getBorderWidth();
    }

    @Override
    public int getPreviewBorderColor() {
        return SdkSessionManager.getInstance().getPreviewLayout().getBorderColor();
    }

    @Override
    public void setPreviewWidth(float width) {
        // Setters pass values straight to the preview layout; no range is checked here.
        SdkSessionManager.getInstance().getPreviewLayout().setWidth(width);
    }

    @Override
    public void setPreviewHeight(float height) {
        SdkSessionManager.getInstance().getPreviewLayout().setHeight(height);
    }

    @Override
    public void setPreviewPositionX(float positionX) {
        SdkSessionManager.getInstance().getPreviewLayout().setPositionX(positionX);
    }

    @Override
    public void setPreviewPositionY(float positionY) {
        SdkSessionManager.getInstance().getPreviewLayout().setPositionY(positionY);
    }

    @Override
    public void setPreviewMargin(float margin) {
        SdkSessionManager.getInstance().getPreviewLayout().setMargin(margin);
    }

    @Override
    public void setPreviewBorderWidth(float width) {
        SdkSessionManager.getInstance().getPreviewLayout().setBorderWidth(width);
    }

    // アルファ値は使われず、RGBのみが設定されます。
    @Override
    public void setPreviewBorderColor(int alpha, int red, int green, int blue) {
        SdkSessionManager.getInstance().getPreviewLayout().setBorderColor(red, green, blue);
    }
    
    @Override
    public int getFramesPerSecond() {
        // Frame rate is held by the session manager itself, not by the preview layout.
        return SdkSessionManager.getInstance().getFramesPerSecond();
    }

    @Override
    public void setFramesPerSecond(int fps) {
        SdkSessionManager.getInstance().setFramesPerSecond(fps);
    }
    
}
