package jp.solveren.android.sdk.domain.pipeline;

/**
 * Sends its frames to one sink; with a null sink the frames are dropped.
 */
public interface FrameSource<T> {
    void setListener(FrameSink<T> listener);
}
