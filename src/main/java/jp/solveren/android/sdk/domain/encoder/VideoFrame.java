/*
 * Encoded video frame: the NAL units it carries and its timestamp.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.util.List;

import jp.solveren.android.sdk.domain.pipeline.Frame;
import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;

public interface VideoFrame extends Frame {
    List<NalUnit> getNalUnits();

    long getTimestamp();
}
