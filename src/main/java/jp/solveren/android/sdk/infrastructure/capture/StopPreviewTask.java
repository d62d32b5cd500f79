/*
 * Queued by stopCameraPreview; stops camera preview rendering during renderFrame.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class StopPreviewTask implements Runnable {

    @Override
    final public void run() {
        ScreenGrabberService.native_stopCameraPreviewRendering();
    }
}
