package jp.solveren.android.sdk.program;

/**
 * A stream viewers watch a program on, and its quality.
 */
public final class Stream {

    private final String url;
    private final String quality;

    public Stream(String url, String quality) {
        this.url = url;
        this.quality = quality;
    }
}
