/*
 * Maps program API error codes to typed exceptions, covering the codes that callers do not switch
 * on themselves. CommentClient.send uses it for every non-200 reply.
 */
package jp.solveren.android.sdk.program;

import jp.solveren.android.sdk.internal.api.exception.common.InvalidParameterException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidAgeRestrictionException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidUserAgentException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginFailedException;
import jp.solveren.android.sdk.internal.api.exception.session.UnknownMethodException;
import jp.solveren.android.sdk.internal.api.exception.session.UserAgentAuthenticationException;
import jp.solveren.android.sdk.internal.api.program.exception.DuplicateNonceException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramApiException;
import jp.solveren.android.sdk.internal.api.program.exception.TokenAuthenticationException;

/**
 * Turns an error of the program API that no call handles itself into its exception.
 */
public final class ProgramApiErrorHandler {

    private ProgramApiErrorHandler() {
    }

    /**
     * Always throws: the exception of the error's code with the server message, or
     * ProgramApiException carrying any other code.
     */
    public static void handle(ProgramApiError error) throws InvalidParameterException, ServerErrorException,
            InvalidUserAgentException, InvalidAgeRestrictionException, UserAgentAuthenticationException,
            UnknownMethodException, LoginFailedException, TokenAuthenticationException, DuplicateNonceException,
            ProgramApiException {
        // The server message becomes every exception's message; the code itself is kept only by
        // the default ProgramApiException.
        String message = error.getMessage();
        // A switch on a String calls the code's hashCode, so a null code would throw
        // NullPointerException. ProgramApiErrorParser raises an exception for a missing code, so
        // on that path the code is not null. Matching is exact and case-sensitive.
        switch (error.getCode()) {
            case "INVALID_PARAMETER":
                throw new InvalidParameterException(message);
            case "SERVER_ERROR":
                throw new ServerErrorException(message);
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
            // For example, TOKEN_AUTHENTICATION gives a TokenAuthenticationException that carries
            // only the message.
            case "TOKEN_AUTHENTICATION":
                throw new TokenAuthenticationException(message);
            case "DUPLICATE_NONCE":
                throw new DuplicateNonceException(message);
            default:
                // Every other code lands here, including INVALID_PROGRAM_ID and PROGRAM_ENDED. For
                // example, code HAS_PENALTY becomes ProgramApiException("HAS_PENALTY"), which
                // ErrorKind.of turns into LIVE_HAS_PENALTY.
                throw new ProgramApiException(error.getCode(), message);
        }
    }
}
