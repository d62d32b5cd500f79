package jp.solveren.android.sdk.program;

/**
 * Where a program's broadcast is sent: the ingest URL and the stream key.
 */
public final class EntrypointStream {

    private final String url;
    private final String streamKey;

    public EntrypointStream(String url, String streamKey) {
        this.url = url;
        this.streamKey = streamKey;
    }

    public String getUrl() {
        return url;
    }

    public String getStreamKey() {
        return streamKey;
    }
}
