package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.render.RenderSurface;

/**
 * Starts the capture on the render thread once the surface it reads has arrived. The capture size
 * comes from the renderer hooks (ScreenGrabberService.setCaptureSize) on the same thread.
 */
final class AttachSurfaceTask implements Runnable {
    private final ScreenCapture capture;

    AttachSurfaceTask(ScreenCapture capture, RenderSurface surface) {
        this.capture = capture;
    }

    @Override
    public final void run() {
        capture.start();
    }
}
