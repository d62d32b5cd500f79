package jp.solveren.android.sdk.infrastructure.nalunit;

import java.util.Arrays;

/**
 * One NAL unit without its start code: a 1-byte header, then the payload as coded (emulation
 * prevention bytes still in).
 */
public final class NalUnit {
    private final byte[] data;

    public NalUnit(byte[] nal) {
        this.data = nal;
    }

    public final NalUnitType getType() {
        return data.length == 0 ? NalUnitType.UNSPECIFIED : NalUnitType.values()[data[0] & 0x1F];
    }

    public final NalRefIdc getRefIdc() {
        return data.length == 0 ? NalRefIdc.NOT_USE : NalRefIdc.values()[(data[0] >> 5) & 3];
    }

    public final byte[] getPayload() {
        return data.length == 0 ? data : Arrays.copyOfRange(data, 1, data.length);
    }

    /**
     * The whole unit, header included, as the stream carries it.
     */
    public final byte[] getData() {
        return data;
    }
}
