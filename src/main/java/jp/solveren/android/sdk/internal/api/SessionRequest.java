/*
 * Describes a request to a fixed URL that sends nothing but the shared user agent and a session
 * cookie whose value comes from the given SessionIdSource.
 */
package jp.solveren.android.sdk.internal.api;

import java.net.HttpCookie;
import java.util.Map;

import jp.solveren.android.sdk.internal.core.ApiRequest;
import jp.solveren.android.sdk.session.SessionIdSource;
import jp.solveren.android.sdk.useragent.UserAgent;

/**
 * A request authenticated by the per-install session cookie, with no headers, parameters or body.
 */
public final class SessionRequest implements ApiRequest {

    private final String url;
    private final SessionIdSource session;

    public SessionRequest(String url, SessionIdSource session) {
        this.url = url;
        this.session = session;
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
        // Null here and in the three methods below means no headers, query parameters, body
        // parameters or raw body are sent.
        return null;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        return null;
    }

    @Override
    public Map<String, String> getBodyParameters() {
        return null;
    }

    @Override
    public String getRawBody() {
        return null;
    }

    @Override
    public HttpCookie getCookie() {
        // A new cookie is built on each call, so every call reads the session ID afresh from the
        // source.
        HttpCookie cookie = new HttpCookie("nicosid", session.getSessionId());
        cookie.setDomain(".solveren.jp");
        cookie.setPath("/");
        return cookie;
    }
}
