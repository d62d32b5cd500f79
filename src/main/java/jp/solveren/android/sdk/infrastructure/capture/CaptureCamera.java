package jp.solveren.android.sdk.infrastructure.capture;

/**
 * A camera whose frames native capture composites into the picture, named by its id.
 */
public interface CaptureCamera {
    int getId();
}
