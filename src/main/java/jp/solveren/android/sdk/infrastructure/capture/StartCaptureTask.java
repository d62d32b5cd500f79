package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Initializes native capture at the current captureSize, then starts it with the given output
 * width, height and fps.
 */
final class StartCaptureTask implements Runnable {

    final int width;
    final int height;
    final int fps;

    StartCaptureTask(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    final public void run() {
        // If initialization fails, native_start is never called and the sink, if one is set,
        // receives onCaptureFailed.
        if (ScreenGrabberService.native_initialize(ScreenGrabberService.captureSize.width, ScreenGrabberService.captureSize.height)) {
            ScreenGrabberService.native_start(width, height, fps);
        } else {
            if (ScreenGrabberService.frameSink != null) {
                ScreenGrabberService.frameSink.onCaptureFailed();
            }
        }
    }
}
