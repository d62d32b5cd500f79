/*
 * HttpRequest that carries only a URL and an Authorization header holding the access token as a
 * bearer value. Its query parameters, body parameters, body and cookie are all null. UserClient
 * builds one per user-API call.
 */
package jp.solveren.android.sdk.user;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.core.net.HttpRequest;

/** 認可ヘッダー付きのリクエストです。 */
public final class AuthorizedRequest implements HttpRequest {
	private final String url;
	private final Map<String, String> headers;
	private final Map<String, String> queryParams;
	private final Map<String, String> bodyParams;

	public AuthorizedRequest(String url, AccessToken accessToken) {
		this.url = url;

		headers = new HashMap<String, String>();
		// The token value is read once here, so a later token change needs a new request. A null
		// accessToken throws NullPointerException at this point.
		headers.put("Authorization", bearerToken(accessToken.getValue()));

		queryParams = null;
		bodyParams = null;
	}

	@Override
	public final String getUserAgent() {
		return UserAgent.USER_AGENT;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public final Map<String, String> getQueryParams() {
		return queryParams;
	}

	@Override
	public final Map<String, String> getBodyParams() {
		return bodyParams;
	}

	@Override
	public final String getBody() {
		return null;
	}

	@Override
	public final HttpCookie getCookie() {
		return null;
	}

	private static String bearerToken(String token) {
		// A fixed locale keeps the header text independent of the device locale. For example, a
		// token abc gives "Bearer abc".
		return String.format(Locale.ENGLISH, BEARER_FORMAT, token);
	}

	private static final String BEARER_FORMAT = "Bearer %s";
}
