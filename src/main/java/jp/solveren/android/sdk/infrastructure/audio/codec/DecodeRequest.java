package jp.solveren.android.sdk.infrastructure.audio.codec;

/**
 * One sound file to decode: an absolute path or an asset path. The id matches request and result.
 */
public class DecodeRequest {
    private final int id;
    private final String path;
    private final DecodeFilter filter;

    public DecodeRequest(int id, String path, DecodeFilter filter) {
        this.id = id;
        this.path = path;
        this.filter = filter;
    }

    public final int getId() {
        return id;
    }

    public final String getPath() {
        return path;
    }

    public final DecodeFilter getFilter() {
        return filter;
    }
}
