/*
 * Declares the single check of whether the client may be used, with PublishableChecker as its
 * implementation in this code.
 */
package jp.solveren.android.sdk.publishable;

import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;
import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.api.error.common.UnknownErrorException;
import jp.solveren.android.sdk.core.api.error.request.ApiBadRequestException;
import jp.solveren.android.sdk.core.api.error.request.ApiForbiddenException;
import jp.solveren.android.sdk.core.api.error.request.ApiInvalidParameterException;
import jp.solveren.android.sdk.core.api.error.request.ApiNotFoundException;
import jp.solveren.android.sdk.core.api.error.request.ApiTooManyRequestsException;
import jp.solveren.android.sdk.core.net.HttpException;

public interface PublishableService {
	/**
	 * Returns the server's publishable flag. The declared exceptions cover maintenance, unreadable
	 * or unknown responses, rejected requests, and HttpException from the transport layer.
	 */
	boolean isPublishable()
			throws MaintenanceException, InvalidResponseException, UnknownErrorException,
			ApiBadRequestException, ApiForbiddenException, ApiInvalidParameterException,
			ApiNotFoundException, ApiTooManyRequestsException, HttpException;
}
