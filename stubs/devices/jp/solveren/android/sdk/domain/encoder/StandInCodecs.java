package jp.solveren.android.sdk.domain.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * STAND-IN, not part of the SDK: the device's hardware codecs, registered with Robolectric's codec
 * shadows for the tests and the example. Each output is derived from its input. The AVC encoder
 * turns each picture into Annex-B NAL units with 4-byte start codes (3-byte ones while
 * threeByteStartCodes is set), as device encoders write them:
 * SPS, PPS and an IDR slice after each configure, then one non-IDR slice per picture, each slice
 * holding the picture's CRC-32 in hex digits. The AAC encoder gives the 2-byte AudioSpecificConfig
 * first, then per PCM input a short frame holding the PCM's CRC-32.
 */
public final class StandInCodecs {
    /** Every format a stand-in codec was configured with, in order. */
    public static final List<MediaFormat> configured = new CopyOnWriteArrayList<>();

    /** The last picture given to the AVC encoder (YUV 4:2:0 at its configured size). */
    public static volatile byte[] lastPicture;

    /** Start codes 00 00 01 instead of 00 00 00 01 in the AVC encoder's output. */
    public static volatile boolean threeByteStartCodes;

    private StandInCodecs() {
    }

    /**
     * Inputs up to 512x384, the broadcast's largest picture.
     */
    public static void register() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 512, 384))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.addEncoder("standin.avc.encoder", new ShadowMediaCodec.CodecConfig(512 * 384 * 3 / 2, 1024, new Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                byte[] picture = new byte[in.remaining()];
                in.get(picture);
                lastPicture = picture;
                byte[] code = threeByteStartCodes ? new byte[] {0, 0, 1} : new byte[] {0, 0, 0, 1};
                if (first) {
                    out.put(code).put(new byte[] {0x67, 0x42, 0, 0x1f}).put(code).put(new byte[] {0x68, (byte) 0xce});
                }
                out.put(code).put(first ? new byte[] {0x65, (byte) 0x88} : new byte[] {0x41, (byte) 0x9a});
                // hex digits hold no zero byte, so no start code appears inside the slice
                out.put(String.format("%08x", crc(ByteBuffer.wrap(picture))).getBytes(StandardCharsets.US_ASCII));
                first = false;
            }
        }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 1024, new Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                int crc = crc(in);
                if (first) {
                    out.put(new byte[] {0x12, 0x10});
                } else {
                    out.put((byte) 0x21).putInt(crc);
                }
                first = false;
            }
        }));
    }

    /** The CRC-32 of the buffer's remaining bytes, which it consumes. */
    private static int crc(ByteBuffer in) {
        CRC32 crc = new CRC32();
        crc.update(in);
        return (int) crc.getValue();
    }

    /**
     * Starts over with its first output on each configure, as a new codec does.
     */
    private abstract static class Codec implements ShadowMediaCodec.CodecConfig.Codec {
        boolean first = true;

        @Override
        public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
            first = true;
            configured.add(format);
        }
    }
}
