package jp.solveren.android.sdk.domain.encoder;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Stand-ins for the device's hardware codecs, registered with Robolectric's codec shadows. The AVC
 * encoder turns each picture into Annex-B NAL units: SPS, PPS and an IDR slice after each
 * configure, then one non-IDR slice per picture. The AAC encoder gives the 2-byte
 * AudioSpecificConfig first, then a short frame per input.
 */
public final class StandInCodecs {
    /** Every format a stand-in codec was configured with, in order. */
    public static final List<MediaFormat> configured = new CopyOnWriteArrayList<>();

    private StandInCodecs() {
    }

    /**
     * Inputs up to 512x384, the broadcast's largest picture.
     */
    public static void register() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 512, 384))
                        .setColorFormats(new int[] {21}).build())
                .build());
        ShadowMediaCodec.addEncoder("standin.avc.encoder", new ShadowMediaCodec.CodecConfig(512 * 384 * 3 / 2, 1024, new Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                in.position(in.limit());
                out.put(first ? new byte[] {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0, 0, 1, 0x65, (byte) 0x88, 0x10}
                        : new byte[] {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x20});
                first = false;
            }
        }));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 1024, new Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                in.position(in.limit());
                out.put(first ? new byte[] {0x12, 0x10} : new byte[] {0x21, 0x10, 0x04, 0x60});
                first = false;
            }
        }));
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
