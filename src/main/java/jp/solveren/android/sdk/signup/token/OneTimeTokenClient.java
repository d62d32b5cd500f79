/*
 * Fetches a one-time sign-up token with a GET to a web URL rather than an API URL, sending the
 * server's current session through a SessionRequest. A non-200 status goes to the generic
 * ApiErrorParser and ApiErrorHandler rather than the program-specific ones. Otherwise
 * OneTimeTokenParser turns the body into the OneTimeToken that SignUpClient.register accepts.
 */
package jp.solveren.android.sdk.signup.token;

import java.net.HttpURLConnection;

import jp.solveren.android.sdk.internal.api.ApiErrorHandler;
import jp.solveren.android.sdk.internal.api.ApiErrorParser;
import jp.solveren.android.sdk.internal.api.SessionRequest;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.InvalidParameterException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidAgeRestrictionException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidUserAgentException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginAuthenticationException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginFailedException;
import jp.solveren.android.sdk.internal.api.exception.session.UnknownMethodException;
import jp.solveren.android.sdk.internal.api.exception.session.UserAgentAuthenticationException;
import jp.solveren.android.sdk.internal.api.signup.token.OneTimeToken;
import jp.solveren.android.sdk.internal.core.ApiResponse;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.internal.core.SdkConfig;

/**
 * ワンタイムトークンの取得を担うクライアント。
 */
public final class OneTimeTokenClient implements OneTimeTokenApi {

    private final HttpConnector httpClient;
    private final SdkConfig config;

    public OneTimeTokenClient(HttpConnector httpClient, SdkConfig config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    /**
     * ワンタイムトークンを取得するメソッド。
     *
     * @return 処理の結果
     */
    @Override
    public OneTimeToken fetch() throws InvalidParameterException, ServerErrorException, ErrorResponseParseException,
            InvalidUserAgentException, InvalidAgeRestrictionException, UserAgentAuthenticationException,
            UnknownMethodException, LoginFailedException, LoginAuthenticationException, InvalidResponseException {
        String requestUrl = this.config.getServer().getWebUrl("/user/easy_sign_up/one_time_token");
        // The session is taken from config.getServer() at call time, so whatever session the
        // server object holds then is the one sent.
        SessionRequest request = new SessionRequest(requestUrl, this.config.getServer().getSession());
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // If the handler returns without throwing, the parse below still runs on the error
            // body.
            ApiErrorHandler.handle(ApiErrorParser.parse(responseBody));
        }
        // Reached on a 200 status, with the raw body passed to the parser unchanged.
        return OneTimeTokenParser.parse(responseBody);
    }
}
