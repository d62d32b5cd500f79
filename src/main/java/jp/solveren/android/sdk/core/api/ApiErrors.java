/*
 * Maps the code of an ApiError, such as the one ApiErrorParser reads from a reply body, to a
 * matching checked exception and throws it with the server message. The throws clause names every
 * possible outcome, so a caller can catch each case on its own; a code outside the six known ones
 * becomes UnknownErrorException.
 */
package jp.solveren.android.sdk.core.api;

import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.api.error.common.UnknownErrorException;
import jp.solveren.android.sdk.core.api.error.request.ApiBadRequestException;
import jp.solveren.android.sdk.core.api.error.request.ApiForbiddenException;
import jp.solveren.android.sdk.core.api.error.request.ApiInvalidParameterException;
import jp.solveren.android.sdk.core.api.error.request.ApiNotFoundException;
import jp.solveren.android.sdk.core.api.error.request.ApiTooManyRequestsException;

/**
 * Turns an error of the SDK API into its exception.
 */
public final class ApiErrors {

    private ApiErrors() {
    }

    /**
     * Always throws: the exception of the error's code with the server message, or
     * UnknownErrorException for any other code.
     */
    public static void throwError(ApiError error) throws MaintenanceException, UnknownErrorException,
            ApiBadRequestException, ApiForbiddenException, ApiInvalidParameterException, ApiNotFoundException,
            ApiTooManyRequestsException {
        String message = error.getMessage();
        // A string switch compares with equals, so matching is exact and case-sensitive. For
        // example, "maintenance" or "INTERNAL_ERROR" falls through to default, where the server
        // message is dropped because UnknownErrorException takes no argument.
        switch (error.getCode()) {
            case "MAINTENANCE":
                throw new MaintenanceException(message);
            case "BAD_REQUEST":
                throw new ApiBadRequestException(message);
            case "FORBIDDEN":
                throw new ApiForbiddenException(message);
            case "INVALID_PARAM":
                throw new ApiInvalidParameterException(message);
            case "NOT_FOUND":
                throw new ApiNotFoundException(message);
            case "TOO_MANY_REQUESTS":
                throw new ApiTooManyRequestsException(message);
            default:
                throw new UnknownErrorException();
        }
    }
}
