/*
 * Asks the SDK API whether the client described by a PublishableParams may be used, and returns
 * the server's yes or no. Each isPublishable call resolves the publishable.json URL from the
 * ApiEnvironment and builds a fresh PublishableRequest that copies the client values into query
 * parameters. It executes that request through the HttpClient. A non-200 status hands the body to
 * ApiErrorParser and ApiErrors.throwError, while a 200 body goes to PublishableParser, whose
 * boolean is returned.
 */
package jp.solveren.android.sdk.publishable;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.api.ApiErrors;
import jp.solveren.android.sdk.core.api.ApiErrorParser;
import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;
import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.api.error.common.UnknownErrorException;
import jp.solveren.android.sdk.core.api.error.request.ApiBadRequestException;
import jp.solveren.android.sdk.core.api.error.request.ApiForbiddenException;
import jp.solveren.android.sdk.core.api.error.request.ApiInvalidParameterException;
import jp.solveren.android.sdk.core.api.error.request.ApiNotFoundException;
import jp.solveren.android.sdk.core.api.error.request.ApiTooManyRequestsException;
import jp.solveren.android.sdk.useragent.UserAgent;
import jp.solveren.android.sdk.core.net.ApiEnvironment;
import jp.solveren.android.sdk.core.net.HttpClient;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.core.net.HttpRequest;
import jp.solveren.android.sdk.core.net.HttpResponse;
import jp.solveren.android.sdk.infrastructure.Logger;

public class PublishableChecker implements PublishableService {
	/**
	 * Log tag, used only by the warning about a replaced validation policy.
	 */
	private static final String TAG = PublishableChecker.class.getSimpleName();

	private final HttpClient httpClient;
	private final ApiEnvironment endpoints;
	/**
	 * Read again on every isPublishable call, because each call builds a new request from it.
	 */
	private final PublishableParams deviceInfo;

	public PublishableChecker(HttpClient httpClient, ApiEnvironment endpoints, PublishableParams deviceInfo) {
		this.httpClient = httpClient;
		this.endpoints = endpoints;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public final boolean isPublishable()
			throws MaintenanceException, InvalidResponseException, UnknownErrorException,
			ApiBadRequestException, ApiForbiddenException, ApiInvalidParameterException,
			ApiNotFoundException, ApiTooManyRequestsException, HttpException {
		String url = endpoints
				.getUrlResolver()
				.resolveSdkApiUrl("/v1/recsdk/publishable.json");

		PublishableRequest request = new PublishableRequest(url, deviceInfo);

		HttpResponse response = httpClient.execute(request);

		String body = response.getBody();
		// The body is read before the status check, so the same text serves both the error parser
		// and the success parser.
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			ApiErrors.throwError(ApiErrorParser.parse(body));
		}

		return PublishableParser.parsePublishable(body);
	}

	private final class PublishableRequest implements HttpRequest {

		private final String url;
		/**
		 * Query parameters, one entry per client value. getQueryParams returns this same map, so
		 * changes made by a caller alter the request.
		 */
		private final Map<String, String> params;

		public PublishableRequest(String url, PublishableParams deviceInfo) {
			this.url = url;

			params = new HashMap<String, String>();
			params.put("apiLevel", String.valueOf(deviceInfo.getApiLevel()));
			params.put("sdkVersion", deviceInfo.getSdkVersion());
			params.put("model", deviceInfo.getModel());
			params.put("device", deviceInfo.getDevice());
			params.put("gpu", deviceInfo.getGpu());
			params.put("framework", deviceInfo.getFramework());
			// In strict mode, set on the shared SdkSessionManager, any policy other than default
			// or permitProbables is logged and replaced by default, so "custom" is sent as
			// "default". Outside strict mode every value passes unchanged. The equals checks run
			// first, so a null policy throws NullPointerException even when strict mode is off.
			String policy = deviceInfo.getValidationPolicy();
			if (!policy.equals("default")
					&& !policy.equals("permitProbables")
					&& SdkSessionManager.getInstance().isStrictMode()) {
				// unauthorized or unknown policy
				Logger.w(TAG, "unauthorized or unknown policy is " + policy);
				policy = "default";
			}
			params.put("validationPolicy", policy);
			params.put("clientId", deviceInfo.getClientId());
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
			return null;
		}

		@Override
		public final Map<String, String> getQueryParams() {
			return params;
		}

		@Override
		public final Map<String, String> getBodyParams() {
			return null;
		}

		@Override
		public final String getBody() {
			return null;
		}

		@Override
		public final HttpCookie getCookie() {

			return null;
		}
	}
}
