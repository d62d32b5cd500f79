package jp.solveren.android.sdk.domain.media;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

/**
 * Layouts of captured frames: NV12 (MediaCodecInfo COLOR_FormatYUV420SemiPlanar) and NV21 (ImageFormat.NV21).
 */
public final class FrameFormat {
    public static final int YUV420SP = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public static final int YVU420SP = ImageFormat.NV21;

    private FrameFormat() {
    }
}
