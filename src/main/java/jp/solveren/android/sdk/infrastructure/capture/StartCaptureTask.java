package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Initializes native capture at the current captureSize, then starts it with the given fps,
 * bitrate and channel count.
 */
final class StartCaptureTask implements Runnable {

    final int fps;
    final int bitrate;
    final int channelCount;

    StartCaptureTask(int fps, int bitrate, int channelCount) {
        this.fps = fps;
        this.bitrate = bitrate;
        this.channelCount = channelCount;
    }

    @Override
    final public void run() {
        // If initialization fails, native_start is never called and the sink, if one is set,
        // receives onCaptureFailed.
        if (ScreenGrabberService.native_initialize(ScreenGrabberService.captureSize.width, ScreenGrabberService.captureSize.height)) {
            ScreenGrabberService.native_start(fps, bitrate, channelCount);
        } else {
            if (ScreenGrabberService.frameSink != null) {
                ScreenGrabberService.frameSink.onCaptureFailed();
            }
        }
    }
}
