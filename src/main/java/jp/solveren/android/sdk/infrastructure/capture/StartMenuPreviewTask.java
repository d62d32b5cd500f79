/*
 * Queued by startMenuPreview and run during renderFrame. It initializes native capture at the
 * current captureSize, then starts menu preview rendering. If initialization fails, it reports
 * onCaptureFailed to the sink, if one is set.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class StartMenuPreviewTask implements Runnable {

    final int assetId;
    final int width;
    final int height;
    final int screenOrientation;

    StartMenuPreviewTask(int assetId, int width, int height, int screenOrientation) {

        this.assetId = assetId;
        this.width = width;
        this.height = height;
        this.screenOrientation = screenOrientation;
    }

    @Override
    final public void run() {
        // captureSize is never null here, because renderFrame only drains tasks once a size
        // exists.
        if (ScreenGrabberService.native_initialize(ScreenGrabberService.captureSize.width, ScreenGrabberService.captureSize.height)) {
            ScreenGrabberService.native_startCameraPreviewRenderingForMenu(assetId, width, height, screenOrientation);
        } else {
            if (ScreenGrabberService.frameSink != null) {
                ScreenGrabberService.frameSink.onCaptureFailed();
            }
        }
    }
}
