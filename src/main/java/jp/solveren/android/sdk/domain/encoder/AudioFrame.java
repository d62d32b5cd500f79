/*
 * Encoded audio frame: its bytes and a timestamp.
 */
package jp.solveren.android.sdk.domain.encoder;

import jp.solveren.android.sdk.domain.pipeline.Frame;

public interface AudioFrame extends Frame {
    byte[] getData();

    long getTimestamp();
}
