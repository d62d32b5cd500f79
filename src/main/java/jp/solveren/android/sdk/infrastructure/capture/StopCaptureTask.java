/*
 * Queued by stopCapture; during renderFrame it calls native_stop.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class StopCaptureTask implements Runnable {

    @Override
    final public void run() {
        ScreenGrabberService.native_stop();
    }
}
