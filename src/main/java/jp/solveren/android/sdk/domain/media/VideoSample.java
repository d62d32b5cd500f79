package jp.solveren.android.sdk.domain.media;

import java.nio.ByteBuffer;

import jp.solveren.android.sdk.domain.pipeline.Frame;

/**
 * Raw YUV 4:2:0 semi-planar picture of width*height*3/2 bytes with an epoch-millisecond timestamp.
 * The last holder calls release() exactly once.
 */
public interface VideoSample extends Frame {
    int getSize();

    long getTimestamp();

    void writeTo(ByteBuffer dst);

    void release();
}
