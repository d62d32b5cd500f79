package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Capture callback. onFrame runs on the dispatch thread and takes ownership of the frame's buffer.
 */
public interface FrameSink {
    void onFrame(CapturedFrame frame);

    void onStopped();

    /**
     * Called on the render thread when native capture could not be initialized; the capture has
     * then stopped.
     */
    default void onCaptureFailed() {
        onStopped();
    }
}
