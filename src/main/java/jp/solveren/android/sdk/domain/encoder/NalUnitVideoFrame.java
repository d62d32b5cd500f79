/*
 * Video frame made of one or more NAL units plus a timestamp. The single-unit constructor wraps
 * the unit in a fixed-size list with timestamp 0, the form AvcEncoder uses for SPS and PPS. The
 * given list is stored as is.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.util.Arrays;
import java.util.List;

import jp.solveren.android.sdk.infrastructure.nalunit.NalUnit;

public final class NalUnitVideoFrame implements VideoFrame {
    private final List<NalUnit> nalUnits;
    private final long timestamp;

    public NalUnitVideoFrame(List<NalUnit> nalUnits, long timestamp) {
        this.nalUnits = nalUnits;
        this.timestamp = timestamp;
    }

    public NalUnitVideoFrame(NalUnit nalUnit) {
        this(Arrays.asList(nalUnit), 0);
    }

    @Override
    public final List<NalUnit> getNalUnits() {
        return nalUnits;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }
}
