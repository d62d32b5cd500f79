package jp.solveren.android.sdk.infrastructure.capture;

/**
 * The camera preview shown over the captured picture.
 */
public interface CameraPreview extends CaptureCamera {
}
