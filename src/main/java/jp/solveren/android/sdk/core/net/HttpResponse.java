package jp.solveren.android.sdk.core.net;

/**
 * A reply of any status.
 */
public interface HttpResponse {

    /** The body as UTF-8 text, "" when empty, never null. */
    String getBody();

    int getStatusCode();
}
