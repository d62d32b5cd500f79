package jp.solveren.android.sdk.domain.media;

/**
 * Layouts of captured frames: NV12 (MediaCodecInfo COLOR_FormatYUV420SemiPlanar) and NV21 (ImageFormat.NV21).
 */
public final class FrameFormat {
    public static final int YUV420SP = 21;
    public static final int YVU420SP = 17;

    private FrameFormat() {
    }
}
