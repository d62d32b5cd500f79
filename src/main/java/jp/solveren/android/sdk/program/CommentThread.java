package jp.solveren.android.sdk.program;

/**
 * A program's comment thread and the URL its comments are read from and posted to.
 */
public final class CommentThread {

    private final String id;
    private final String serverUrl;

    public CommentThread(String id, String serverUrl) {
        this.id = id;
        this.serverUrl = serverUrl;
    }

    public String getId() {
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
