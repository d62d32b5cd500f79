/*
 * Video encoder settings: width fixed at 512, frame rate 20 and an I-frame interval of 5. Height
 * comes from the caller, and bitrate is the only value that can change later.
 */
package jp.solveren.android.sdk.domain.encoder;

public final class VideoEncoderConfig {
    private final int width;
    private final int height;
    private int bitrate;
    private final int frameRate;
    private final int iFrameInterval;

    /**
     * Takes height first, then bitrate; width is not a parameter.
     */
    public VideoEncoderConfig(int height, int bitrate) {
        this.width = 512;
        this.height = height;
        this.frameRate = 20;
        this.iFrameInterval = 5;
        this.bitrate = bitrate;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * AvcEncoder reads this only when it builds a codec, so a change applies from the next start.
     */
    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getFrameRate() {
        return frameRate;
    }

    public final int getIFrameInterval() {
        return iFrameInterval;
    }

    public final int getBitrate() {
        return this.bitrate;
    }
}
