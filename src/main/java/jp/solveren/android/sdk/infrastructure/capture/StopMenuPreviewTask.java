/*
 * Queued by stopMenuPreview; stops menu preview rendering during renderFrame.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class StopMenuPreviewTask implements Runnable {

    @Override
    final public void run() {
        ScreenGrabberService.native_stopCameraPreviewRenderingForMenu();
    }
}
