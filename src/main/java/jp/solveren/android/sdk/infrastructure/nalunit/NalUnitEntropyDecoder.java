package jp.solveren.android.sdk.infrastructure.nalunit;

/**
 * Reads slice header fields from a NAL payload.
 */
public final class NalUnitEntropyDecoder {
    private NalUnitEntropyDecoder() {
    }

    /**
     * first_mb_in_slice, the ue(v) that opens slice_header() (H.264 7.3.3, 9.1), read MSB first and
     * skipping emulation prevention bytes (00 00 03). Returns -1 when the payload ends too early.
     */
    public static long readFirstMbInSlice(byte[] payload) {
        int zeros = 0;
        int bit = 0;
        int pos = 0;
        int zeroRun = 0;
        int current = 0;
        long value = 0;
        boolean counting = true;
        int remaining = 0;
        while (true) {
            if (bit == 0) {
                if (pos >= payload.length) {
                    return -1;
                }
                current = payload[pos++] & 0xFF;
                if (zeroRun >= 2 && current == 3) {
                    zeroRun = 0;
                    continue;
                }
                zeroRun = current == 0 ? zeroRun + 1 : 0;
                bit = 8;
            }
            int b = (current >> --bit) & 1;
            if (counting) {
                if (b == 0) {
                    if (++zeros > 31) {
                        return -1;
                    }
                    continue;
                }
                counting = false;
                remaining = zeros;
            } else {
                value = (value << 1) | b;
                remaining--;
            }
            if (remaining == 0) {
                return (1L << zeros) - 1 + value;
            }
        }
    }
}
