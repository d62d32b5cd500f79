package jp.solveren.android.sdk.domain.pipeline;

/**
 * Takes one frame and its ownership. Called on the producer's thread, so sinks must be thread-safe.
 */
public interface FrameSink<T> {
    void submitFrame(Frame frame);
}
