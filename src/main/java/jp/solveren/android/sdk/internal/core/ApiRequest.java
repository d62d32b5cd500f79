package jp.solveren.android.sdk.internal.core;

import java.net.HttpCookie;
import java.util.Map;

/**
 * A request of the live, legacy and web APIs. A null map, body or cookie means that none is sent.
 */
public interface ApiRequest {

    String getUserAgent();

    /** The absolute URL. */
    String getUrl();

    Map<String, String> getHeaders();

    Map<String, String> getQueryParameters();

    /** Sent form-encoded by a POST when {@link #getRawBody()} is null. */
    Map<String, String> getBodyParameters();

    String getRawBody();

    /** Sent as "name=value" whatever its domain and path. */
    HttpCookie getCookie();
}
