/*
 * Declares the two calls of the user API: the signed-in user's profile and their premium status.
 * Both methods declare the same list of checked exceptions, so a caller handles one set of
 * failures for either call. The list mixes common API errors (maintenance, internal error, a body
 * that cannot be parsed), OAuth token errors, user-API errors such as not found or too many
 * requests, and HttpException for transport failures.
 */
package jp.solveren.android.sdk.user;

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
import jp.solveren.android.sdk.core.net.HttpException;

/**
 * The signed-in user's profile and premium status.
 */
public interface UserService {
	/**
	 * Returns the profile as a User; every failure comes out as one of the declared exceptions.
	 */
	User getUser()
			throws InternalErrorException, JsonParseException, MaintenanceException, InvalidResponseException,
			UnknownErrorException, InsufficientScopeException, InvalidGrantException, InvalidTokenException,
			TokenRequiredException, TooManyTokenException, BadRequestException, InvalidMaintenanceGroupException,
			InvalidParameterException, NotFoundException, TooManyRequestsException, HttpException;

	/**
	 * Returns whether the signed-in user is premium, and fails with the same exceptions as
	 * getUser.
	 */
	PremiumStatus getPremiumUser()
			throws InternalErrorException, JsonParseException, MaintenanceException, InvalidResponseException,
			UnknownErrorException, InsufficientScopeException, InvalidGrantException, InvalidTokenException,
			TokenRequiredException, TooManyTokenException, BadRequestException, InvalidMaintenanceGroupException,
			InvalidParameterException, NotFoundException, TooManyRequestsException, HttpException;
}
