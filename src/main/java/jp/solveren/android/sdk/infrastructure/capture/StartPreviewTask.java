/*
 * Queued by startCameraPreview. It initializes native capture at captureSize, then starts preview
 * rendering for the camera's id, or reports onCaptureFailed to the sink, if one is set.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class StartPreviewTask implements Runnable {

    final CaptureCamera camera;

    StartPreviewTask(CaptureCamera camera) {
        this.camera = camera;
    }

    @Override
    final public void run() {
        if (ScreenGrabberService.native_initialize(ScreenGrabberService.captureSize.width, ScreenGrabberService.captureSize.height)) {
            ScreenGrabberService.native_startCameraPreviewRendering(camera.getId());
        } else {
            if (ScreenGrabberService.frameSink != null) {
                ScreenGrabberService.frameSink.onCaptureFailed();
            }
        }
    }
}
