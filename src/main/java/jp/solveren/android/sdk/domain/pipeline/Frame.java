package jp.solveren.android.sdk.domain.pipeline;

/**
 * Anything that moves between pipeline stages: raw samples and encoded frames.
 */
public interface Frame {
}
