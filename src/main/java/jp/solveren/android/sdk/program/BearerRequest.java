/*
 * Describes a request authorised by an access token. It sends an Authorization header built from
 * the token and, optionally, a raw JSON body, with no query parameters, form parameters or cookie.
 */
package jp.solveren.android.sdk.program;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.internal.core.ApiRequest;
import jp.solveren.android.sdk.lib.common.text.StringFormatter;

public final class BearerRequest implements ApiRequest {

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> queryParams;
    private final Map<String, String> bodyParams;
    private String rawBody;

    public BearerRequest(String url, AccessToken token) {
        // Leaves rawBody null; ProgramClient uses this form for its GET calls.
        this(url, token, (byte) 0);
    }

    /** A request that posts the given JSON body. */
    public BearerRequest(String url, AccessToken token, String rawBody) {
        this(url, token, (byte) 0);
        // rawBody is assigned after delegating because the shared constructor does not take it,
        // and Java forbids assigning a final field here, so the field is not final.
        this.rawBody = rawBody;
    }

    // 末尾の引数は使われない
    private BearerRequest(String url, AccessToken token, byte unused) {
        this.url = url;
        headers = new HashMap<String, String>();
        // For a token whose value is abc, the header reads "Bearer abc".
        headers.put("Authorization", StringFormatter.format("Bearer %s", token.getValue()));
        queryParams = null;
        bodyParams = null;
    }

    @Override
    public String getUserAgent() {
        return UserAgent.USER_AGENT;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the internal map itself, so entries a caller adds are sent with this request.
        return headers;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        return queryParams;
    }

    @Override
    public Map<String, String> getBodyParameters() {
        return bodyParams;
    }

    @Override
    public String getRawBody() {
        return rawBody;
    }

    @Override
    public HttpCookie getCookie() {
        return null;
    }
}
