/*
 * Describes a form POST with the SDK User-Agent: only the URL and form map are set, while headers,
 * query, raw body and cookie stay null, so none are sent.
 */
package jp.solveren.android.sdk.core.net;

import java.net.HttpCookie;
import java.util.Map;

import jp.solveren.android.sdk.useragent.UserAgent;

/** A POST of a form to a URL, with the SDK's User-Agent. */
public final class FormRequest implements HttpRequest {

    private final String url;
    private final Map<String, String> form;

    public FormRequest(String url, Map<String, String> form) {
        this.url = url;
        this.form = form;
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
        return null;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    @Override
    public Map<String, String> getBodyParams() {
        // Since getBody is null, this map goes form-encoded and makes the request a POST. A null
        // map would leave no body, making it a GET.
        return form;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public HttpCookie getCookie() {
        return null;
    }
}
