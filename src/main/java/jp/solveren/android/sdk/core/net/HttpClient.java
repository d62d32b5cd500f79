package jp.solveren.android.sdk.core.net;

/**
 * Sends requests of the SDK and user APIs. A reply of any status comes back with its body; only a
 * transport failure throws.
 */
public interface HttpClient {

    HttpResponse execute(HttpRequest request) throws HttpException;
}
