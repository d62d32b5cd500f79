/*
 * Fetches the current user's profile and premium status from the user API. getUser and
 * getPremiumUser each pass a path to requestJson and hand the returned JSON to UserParser or
 * PremiumStatusParser. requestJson resolves the URL, attaches the auth store's current access
 * token through an AuthorizedRequest, and executes it. On any non-200 status it turns the error
 * body into one of the declared exceptions instead of returning.
 */
package jp.solveren.android.sdk.user;

import java.net.HttpURLConnection;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.core.api.error.common.InternalErrorException;
import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;
import jp.solveren.android.sdk.core.api.error.common.JsonParseException;
import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.api.error.common.UnknownErrorException;
import jp.solveren.android.sdk.core.api.error.oauth.InsufficientScopeException;
import jp.solveren.android.sdk.core.api.error.oauth.InvalidGrantException;
import jp.solveren.android.sdk.core.api.error.oauth.InvalidTokenException;
import jp.solveren.android.sdk.core.api.error.oauth.TokenRequiredException;
import jp.solveren.android.sdk.core.api.error.oauth.TooManyTokenException;
import jp.solveren.android.sdk.core.api.user.error.BadRequestException;
import jp.solveren.android.sdk.core.api.user.error.InvalidMaintenanceGroupException;
import jp.solveren.android.sdk.core.api.user.error.InvalidParameterException;
import jp.solveren.android.sdk.core.api.user.error.NotFoundException;
import jp.solveren.android.sdk.core.api.user.error.TooManyRequestsException;
import jp.solveren.android.sdk.core.net.ApiEnvironment;
import jp.solveren.android.sdk.core.net.HttpClient;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.core.net.HttpResponse;

public final class UserClient implements UserService {
	private final HttpClient httpClient;
	/**
	 * Supplies both the user-API URL resolver and the auth store holding the current access token.
	 */
	private final ApiEnvironment requestFactory;

	public UserClient(HttpClient httpClient, ApiEnvironment requestFactory) {
		this.httpClient = httpClient;
		this.requestFactory = requestFactory;
	}

	@Override
	public final User getUser()
			throws InternalErrorException, JsonParseException, MaintenanceException, InvalidResponseException,
			UnknownErrorException, InsufficientScopeException, InvalidGrantException, InvalidTokenException,
			TokenRequiredException, TooManyTokenException, BadRequestException, InvalidMaintenanceGroupException,
			InvalidParameterException, NotFoundException, TooManyRequestsException, HttpException {
		// Parsing happens only after requestJson returns, so an error status never reaches
		// UserParser.
		return new UserParser().parse(requestJson(USER_PATH));
	}

	@Override
	public final PremiumStatus getPremiumUser()
			throws InternalErrorException, JsonParseException, MaintenanceException, InvalidResponseException,
			UnknownErrorException, InsufficientScopeException, InvalidGrantException, InvalidTokenException,
			TokenRequiredException, TooManyTokenException, BadRequestException, InvalidMaintenanceGroupException,
			InvalidParameterException, NotFoundException, TooManyRequestsException, HttpException {
		return new PremiumStatusParser().parse(requestJson(USER_PREMIUM_PATH));
	}

	private String requestJson(String path)
			throws InternalErrorException, JsonParseException, MaintenanceException, InvalidResponseException,
			UnknownErrorException, InsufficientScopeException, InvalidGrantException, InvalidTokenException,
			TokenRequiredException, TooManyTokenException, BadRequestException, InvalidMaintenanceGroupException,
			InvalidParameterException, NotFoundException, TooManyRequestsException, HttpException {
		String url = requestFactory
				.getUrlResolver()
				.resolveUserApiUrl(path);

		// The token is looked up on every call, so a token replaced in the auth store is used by
		// the next request.
		AccessToken accessToken = requestFactory
				.getAuthStore()
				.getCurrent()
				.getAccessToken();

		AuthorizedRequest request = new AuthorizedRequest(url, accessToken);
		HttpResponse response = httpClient.execute(request);

		String json = response.getBody();

		// Only an exact 200 counts as success, so other 2xx codes are treated as errors too.
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			ErrorResponse data = ErrorResponseParser.parse(json);
			UserApiError.Code error;
			try {
				// The error code must match a Code constant name exactly, case included.
				// "NOT_FOUND" maps to NotFoundException, while "not_found" or an unlisted name
				// becomes UnknownErrorException without the server message. A null code is not
				// caught here, since Enum.valueOf throws NullPointerException for it.
				error = UserApiError.Code.valueOf(data.getCode());
			} catch (IllegalArgumentException ignore) {
				throw new UnknownErrorException();
			}
			String errorMessage = data.getMessage();
			// Each code maps to its own exception carrying the server message. Any constant
			// without a case here falls to default and loses the message.
			switch (error) {
			case BAD_REQUEST:
				throw new BadRequestException(errorMessage);
			case INSUFFICIENT_SCOPE:
				throw new InsufficientScopeException(errorMessage);
			case INTERNAL_ERROR:
				throw new InternalErrorException(errorMessage);
			case INVALID_GRANT:
				throw new InvalidGrantException(errorMessage);
			case INVALID_MAINTENANCE_GROUP:
				throw new InvalidMaintenanceGroupException(errorMessage);
			case INVALID_PARAM:
				throw new InvalidParameterException(errorMessage);
			case INVALID_TOKEN:
				throw new InvalidTokenException(errorMessage);
			case JSON_PARSE_ERROR:
				throw new JsonParseException(errorMessage);
			case MAINTENANCE:
				throw new MaintenanceException(errorMessage);
			case NOT_FOUND:
				throw new NotFoundException(errorMessage);
			case TOKEN_REQUIRED:
				throw new TokenRequiredException(errorMessage);
			case TOO_MANY_REQUESTS:
				throw new TooManyRequestsException(errorMessage);
			case TOO_MANY_TOKEN:
				throw new TooManyTokenException(errorMessage);
			default:
				throw new UnknownErrorException();
			}
		}
		// A 200 body is returned unchecked, and the parsers decide whether it is well formed.
		return json;
	}

	/**
	 * Paths passed to resolveUserApiUrl: USER_PATH for getUser and USER_PREMIUM_PATH for
	 * getPremiumUser.
	 */
	private static final String USER_PATH = "/v1/user.json";
	private static final String USER_PREMIUM_PATH = "/v1/user/premium.json";
}
