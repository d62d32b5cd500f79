package jp.solveren.android.sdk.core.net;

import java.net.HttpCookie;
import java.util.Map;

/**
 * A request of the SDK and user APIs. A null map, body or cookie means that none is sent.
 */
public interface HttpRequest {

    /**
     * The User-Agent value of the request (the request is a POST when it has a body or body
     * parameters, else a GET).
     */
    String getUserAgent();

    /** The absolute URL, already resolved against the environment's base URL. */
    String getUrl();

    Map<String, String> getHeaders();

    Map<String, String> getQueryParams();

    /** Sent form-encoded when {@link #getBody()} is null. */
    Map<String, String> getBodyParams();

    String getBody();

    /** Sent as "name=value" whatever its domain and path. */
    HttpCookie getCookie();
}
