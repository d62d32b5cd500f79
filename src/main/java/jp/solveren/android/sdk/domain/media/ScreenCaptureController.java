/*
 * Declares screen capture control as both a receiver of render surfaces and a source of frames,
 * plus lifecycle calls. Capture is started with start, the camera preview with startCapture, the
 * preview is stopped with pause, and release stops capture.
 */
package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.flow.Receiver;
import jp.solveren.android.sdk.domain.flow.Source;
import jp.solveren.android.sdk.domain.pipeline.Frame;
import jp.solveren.android.sdk.domain.render.RenderSurface;
import jp.solveren.android.sdk.infrastructure.capture.CameraPreview;

public interface ScreenCaptureController extends Receiver<RenderSurface>, Source<Frame> {

    void start();

    void startCapture(CameraPreview cameraPreview);

    void release();

    void pause();

    /**
     * In ScreenCapture this reflects only startCapture and pause, not start or release.
     */
    boolean isCapturing();
}
