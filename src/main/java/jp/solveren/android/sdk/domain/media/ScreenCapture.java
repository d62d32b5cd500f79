/*
 * Controls screen capture through the static ScreenGrabberService and receives captured frames
 * back as the service's FrameSink. Incoming frames of the configured size are wrapped as
 * ScreenFrame objects and passed to the current receiver, or released if there is none. The camera
 * preview is started and stopped separately from capture, and onStopped forwards to the optional
 * callback.
 */
package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.flow.Receiver;
import jp.solveren.android.sdk.domain.pipeline.Frame;
import jp.solveren.android.sdk.domain.render.RenderSurface;
import jp.solveren.android.sdk.infrastructure.capture.CameraPreview;
import jp.solveren.android.sdk.infrastructure.capture.CapturedFrame;
import jp.solveren.android.sdk.infrastructure.capture.FrameSink;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;

/**
 * スクリーンキャプチャを制御するクラスです。
 */
public final class ScreenCapture implements ScreenCaptureController, FrameSink {

    private Callback callback;

    private boolean capturing;

    private Receiver<Frame> listener;

    /**
     * The frame rate is fixed at 20 by the constructor and is not changed elsewhere here.
     */
    private int frameRate;

    private int width;

    private int height;

    private int bufferSize = 512;

    /**
     * The width and height are the exact frame size onFrame accepts, and the callback may be null.
     */
    public ScreenCapture(int width, int height, Callback callback) {
        this.width = width;
        this.frameRate = 20;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public final void start()
    {
        // This object is registered as the sink before capture starts, at the constructor's size
        // and 20 fps.
        ScreenGrabberService.setFrameSink(this);
        ScreenGrabberService.startCapture(width, height, frameRate);
    }

    @Override
    public final void receive(RenderSurface surface) {

        // Attaching is posted to the surface's own render thread instead of running on the
        // caller's thread.
        surface.getRenderThread().post(new AttachSurfaceTask(this, surface));
    }

    @Override
    public final void setReceiver(Receiver<Frame> listener) {

        this.listener = listener;
    }

    @Override
    public final void onFrame(CapturedFrame frame) {

        // サイズの合わないフレームは破棄する
        if (frame.getWidth() != width || frame.getHeight() != height) {

            frame.getBuffer().release();
            return;
        }

        int format;
        // Only the two semi-planar formats are mapped, and any other format throws
        // IllegalStateException.
        switch (frame.getColorFormat()) {
            case YUV420SP:
                format = FrameFormat.YUV420SP;
                break;
            case YVU420SP:
                format = FrameFormat.YVU420SP;
                break;
            default:
                throw new IllegalStateException("Unknown color format: " + frame.getColorFormat());
        }
        ScreenFrame capturedScreen = new ScreenFrame(format, frame.getWidth(), frame.getHeight(), frame.getTimestamp(),
                frame.getBuffer());
        // The listener takes over the frame, and with no listener it is released here so its
        // buffer is returned.
        if (listener != null) {
            listener.receive(capturedScreen);
        } else {
            capturedScreen.release();
        }
    }

    @Override
    public final void startCapture(CameraPreview cameraPreview) {
        // The capturing flag tracks only startCapture and pause; start and release leave it
        // unchanged.
        capturing = true;
        ScreenGrabberService.startCameraPreview(cameraPreview);
    }

    @Override
    public final void release() {

        // Capture is stopped before dispatching is stopped.
        ScreenGrabberService.stopCapture();
        ScreenGrabberService.stopDispatching();
    }

    @Override
    public final void pause() {

        capturing = false;
        ScreenGrabberService.stopCameraPreview();
    }

    @Override
    public final boolean isCapturing() {

        return capturing;
    }


    @Override
    public final void onStopped() {

        // The callback is optional, so a null one makes the end of capture silent.
        if (callback != null) {

            callback.onEnded();
        }
    }

    public interface Callback {

        void onEnded();
    }
}
