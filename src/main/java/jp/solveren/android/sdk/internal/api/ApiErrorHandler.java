/*
 * Maps the code of an already parsed ApiError to a checked exception carrying the error's message,
 * then throws it. Seven codes each have their own exception class. Every other code, SERVER_ERROR
 * among them, ends in ServerErrorException, so the method never returns normally.
 */
package jp.solveren.android.sdk.internal.api;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.internal.api.exception.common.InvalidParameterException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidAgeRestrictionException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidUserAgentException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginAuthenticationException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginFailedException;
import jp.solveren.android.sdk.internal.api.exception.session.UnknownMethodException;
import jp.solveren.android.sdk.internal.api.exception.session.UserAgentAuthenticationException;

/**
 * Turns an error of a session-authenticated API into its exception.
 */
public final class ApiErrorHandler {

    /**
     * Only static use; no instance is ever made.
     */
    private ApiErrorHandler() {
    }

    /**
     * Always throws: the exception of the error's code with the server message, or
     * ServerErrorException for SERVER_ERROR and any other code.
     */
    public static void handle(ApiError error) throws InvalidParameterException, ServerErrorException,
            InvalidUserAgentException, InvalidAgeRestrictionException, UserAgentAuthenticationException,
            UnknownMethodException, LoginFailedException, LoginAuthenticationException {
        // The message passes unchanged into whichever exception is thrown, so callers read the
        // server's text from getMessage().
        String message = error.getMessage();
        // Codes match exactly and case-sensitively, so "login_failed" falls to the default. A null
        // code makes the string switch throw NullPointerException instead of any listed exception.
        switch (error.getCode()) {
            case "INVALID_PARAMETER":
                throw new InvalidParameterException(message);
            case "INVALID_USER_AGENT":
                throw new InvalidUserAgentException(message);
            case "INVALID_AGE_RESTRICTION":
                throw new InvalidAgeRestrictionException(message);
            case "USER_AGENT_AUTHENTICATION":
                throw new UserAgentAuthenticationException(message);
            case "UNKNOWN_METHOD":
                throw new UnknownMethodException(message);
            case "LOGIN_FAILED":
                throw new LoginFailedException(message);
            case "LOGIN_AUTHENTICATION":
                throw new LoginAuthenticationException(message);
            // Catches SERVER_ERROR together with every code not listed above, so an unlisted
            // server code still surfaces, as a ServerErrorException.
            default:
                throw new ServerErrorException(message);
        }
    }
}
