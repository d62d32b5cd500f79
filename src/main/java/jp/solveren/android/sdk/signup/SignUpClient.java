/*
 * Registers a new member by POSTing mail, nickname, account language and a one-time token to the
 * legacy register endpoint. register delegates to requestRegistration, which builds a
 * SignUpRequest, sends it through the HttpConnector and parses the body with SignUpResponseParser.
 * The one-time token is split across the request: its token value goes in the form and its key
 * goes in a cookie, so a token from OneTimeTokenClient.fetch supplies both parts.
 */
package jp.solveren.android.sdk.signup;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.api.signup.token.OneTimeToken;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.internal.core.ApiRequest;
import jp.solveren.android.sdk.internal.core.ApiResponse;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.internal.core.SdkConfig;

/**
 * 会員登録を担うクライアント。
 */
public final class SignUpClient implements SignUpApi {
    private final HttpConnector httpClient;
    private final SdkConfig config;

    public SignUpClient(HttpConnector httpClient, SdkConfig config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    private DefaultSignUpResult requestRegistration(String mail, String nickname, OneTimeToken oneTimeToken)
            throws SignUpApiException, ServerErrorException, ErrorResponseParseException, InvalidResponseException {
        String requestUrl = this.config.getServer().getLegacyApiUrl("/api/legacy/register");
        SignUpRequest request = new SignUpRequest(requestUrl, mail, nickname, oneTimeToken);
        ApiResponse response = this.httpClient.post(request);

        // A non-200 status passes the body to parseError first; if that returns without throwing,
        // parse still runs on the same body.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            SignUpResponseParser.parseError(response.getBody());
        }
        return SignUpResponseParser.parse(response.getBody());
    }

    /**
     * ユーザー会員登録を行うメソッド。
     *
     * @param mail メールアドレス
     * @param nickname ニックネーム
     * @param oneTimeToken ニコニコ登録に使用するためのワンタイムトークン
     * @return 処理の結果
     */
    @Override
    public SignUpResult register(String mail, String nickname, OneTimeToken oneTimeToken)
            throws SignUpApiException, ServerErrorException, ErrorResponseParseException, InvalidResponseException {
        return this.requestRegistration(mail, nickname, oneTimeToken);
    }

    /**
     * Not static: its constructor reads the enclosing client's config for the language, so an
     * instance exists only through a SignUpClient.
     */
    private final class SignUpRequest implements ApiRequest {
        private final String url;
        private final Map<String, String> params;
        private final OneTimeToken token;

        public SignUpRequest(String url, String mail, String nickname, OneTimeToken token) {
            this.url = url;
            this.token = token;
            params = new HashMap<String, String>();
            // HashMap accepts null values, so a null mail or nickname is stored as is, and how it
            // is then encoded depends on the HttpConnector.
            params.put("mail", mail);
            params.put("nickname", nickname);
            // Sends the Language constant's locale code, so EN_US sends "en-us". The value is read
            // when the request is built, not when it is sent.
            params.put("language", config.getAccount().getLanguage().localeCode);
            // A null token throws NullPointerException here, before any request is sent.
            params.put("one_time_token", token.getToken());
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
            // Domain ".solveren.jp" with path "/" makes the cookie match every path on that
            // domain and its subdomains.
            HttpCookie cookie = new HttpCookie("one_time_token_key", token.getKey());
            cookie.setDomain(".solveren.jp");
            cookie.setPath("/");
            return cookie;
        }
    }

}
