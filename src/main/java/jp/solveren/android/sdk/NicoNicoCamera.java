/*
 * Controls capture and its overlapping preview: whether the preview shows, its corner gravity,
 * size, position, margin and border, plus microphone gain, frame rate, capability checks and
 * whether capture is running.
 */
package jp.solveren.android.sdk;

public interface NicoNicoCamera {

    // The order is the code order used by UnityWrapper (0..3) and by GravitySwitchMap.
    enum OverlapPreviewGravity {
        TopLeft,
        TopRight,
        BottomLeft,
        BottomRight
    }

    boolean isPreviewVisible();
    void setPreviewVisible(boolean visible);
    boolean isVideoRecordingSupported();
    boolean isAudioRecordingSupported();
    boolean isRunning();
    float getMicrophoneGain();
    void setMicrophoneGain(float gain);
    OverlapPreviewGravity getPreviewGravity();
    void setPreviewGravity(OverlapPreviewGravity gravity);
    float getPreviewWidth();
    float getPreviewHeight();
    float getPreviewPositionX();
    float getPreviewPositionY();
    float getPreviewMargin();
    float getPreviewBorderWidth();
    int getPreviewBorderColor();
    void setPreviewWidth(float width);
    void setPreviewHeight(float height);
    void setPreviewPositionX(float positionX);
    void setPreviewPositionY(float positionY);
    void setPreviewMargin(float margin);
    void setPreviewBorderWidth(float width);
    /**
     * The border color is set from four components but read back as a single int.
     */
    void setPreviewBorderColor(int alpha, int red, int green, int blue);
    int getFramesPerSecond();
    void setFramesPerSecond(int fps);
}
