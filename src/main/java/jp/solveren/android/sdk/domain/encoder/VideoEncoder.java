/*
 * Video encoding stage that takes VideoSample frames in, sends VideoFrame output to a listener,
 * and has start, stop and an adjustable bitrate.
 */
package jp.solveren.android.sdk.domain.encoder;

import jp.solveren.android.sdk.domain.media.VideoSample;
import jp.solveren.android.sdk.domain.pipeline.FrameSink;
import jp.solveren.android.sdk.domain.pipeline.FrameSource;

public interface VideoEncoder extends FrameSink<VideoSample>, FrameSource<VideoFrame> {
	void setBitrate(int bitrate);

	void start();

	void stop();
}
