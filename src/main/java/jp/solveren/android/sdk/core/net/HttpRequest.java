package jp.solveren.android.sdk.core.net;

import java.net.HttpCookie;
import java.util.Map;

/**
 * A request of the SDK and user APIs. A null map, body or cookie means that none is sent.
 */
public interface HttpRequest {

    /**
     * The User-Agent value of the request (not the HTTP verb: the request is a POST when it has a
     * body or body parameters, else a GET).
     */
    String getMethod();

    /** The absolute URL, already resolved against the environment's base URL. */
    String getPath();

    Map<String, String> getHeaders();

    Map<String, String> getQueryParams();

    /** Sent form-encoded when {@link #getBody()} is null. */
    Map<String, String> getBodyParams();

    String getBody();

    /** Sent as "name=value" whatever its domain and path. */
    HttpCookie getCookie();
}
