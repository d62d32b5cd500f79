/*
 * Audio encoding stage that takes AudioSample frames in, sends AudioFrame output to a listener,
 * and has start, stop and an adjustable bitrate.
 */
package jp.solveren.android.sdk.domain.encoder;

import jp.solveren.android.sdk.domain.media.AudioSample;
import jp.solveren.android.sdk.domain.pipeline.FrameSink;
import jp.solveren.android.sdk.domain.pipeline.FrameSource;

public interface AudioEncoder extends FrameSink<AudioSample>, FrameSource<AudioFrame> {
    void setBitrate(int bitrate);

    void start();

    void stop();
}
