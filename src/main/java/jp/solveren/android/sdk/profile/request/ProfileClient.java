/*
 * Registers a user profile by POSTing a form to the legacy profile endpoint. register builds the
 * URL from the shared SdkConfig and wraps the profile and session id in a ProfileRequest. It sends
 * that request through the HttpConnector and hands the body to a ProfileResponseParser.
 * ProfileRequest supplies the profile as body parameters and the session id as a cookie, leaving
 * headers, query parameters and raw body null.
 */
package jp.solveren.android.sdk.profile.request;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.api.signup.profile.Profile;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.internal.core.ApiRequest;
import jp.solveren.android.sdk.internal.core.ApiResponse;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.internal.core.SdkConfig;

/**
 * プロフィール登録を担うクライアント。
 */
public final class ProfileClient implements ProfileApi {

    private final HttpConnector httpClient;
    private final SdkConfig config;

    public ProfileClient(HttpConnector httpClient, SdkConfig config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    /**
     * ユーザープロフィールのリクエストを行うメソッド。
     *
     * @param profile 登録するプロフィール情報
     * @return 処理の結果
     */
    @Override
    public ProfileResult register(Profile profile, String sessionId) throws SignUpApiException, InvalidResponseException {
        String requestUrl = config.getServer().getLegacyApiUrl("/api/legacy/user_profile");
        ProfileRequest request = new ProfileRequest(requestUrl, profile, sessionId);
        // The session id travels only in the cookie built by ProfileRequest.getCookie, never in
        // the form fields.
        ApiResponse response = httpClient.post(request);
        ProfileResponseParser parser = new ProfileResponseParser();

        // Any status other than 200 passes the body to parseError first; if that call returns
        // instead of throwing, parse below still runs on the same body.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            parser.parseError(response.getBody());
        }
        return parser.parse(response.getBody());
    }

    private final class ProfileRequest implements ApiRequest {
        private final String url;
        private final String sessionId;
        private final Map<String, String> params;

        /**
         * Every profile field is read eagerly here, so a profile whose getSex or getCountry
         * returns null fails with a NullPointerException before any network call.
         */
        public ProfileRequest(String url, Profile profile, String sessionId) {
            this.url = url;
            this.sessionId = sessionId;
            // Each request builds its own map once, and getBodyParameters returns this same
            // instance.
            params = new HashMap<String, String>();
            params.put("sex", String.valueOf(profile.getSex().getCode()));
            params.put("year", String.valueOf(profile.getYear()));
            params.put("month", String.valueOf(profile.getMonth()));
            params.put("day", String.valueOf(profile.getDay()));
            params.put("country", profile.getCountry().toString());
            // Without a prefecture the key is left out of the form entirely rather than sent
            // empty.
            if (profile.getPrefecture() != null) {
                params.put("prefecture", String.valueOf(profile.getPrefecture().getCode()));
            }
            // Sent with every profile request as the fixed value "1".
            params.put("ignore_confirm_mail", "1");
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
        public Map<String, String> getQueryParameters() {
            return null;
        }

        @Override
        public Map<String, String> getBodyParameters() {
            return params;
        }

        @Override
        public String getRawBody() {
            return null;
        }

        @Override
        public HttpCookie getCookie() {
            // The cookie matches every path on .solveren.jp and its subdomains.
            HttpCookie cookie = new HttpCookie("user_session", sessionId);
            cookie.setDomain(".solveren.jp");
            cookie.setPath("/");
            return cookie;
        }
    }

}
