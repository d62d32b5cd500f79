/*
 * Fetches a one-time sign-up token for this install's session; the returned OneTimeToken is what
 * SignUpApi.register takes. Every failure is a distinct checked exception, so callers must handle
 * or declare each one.
 */
package jp.solveren.android.sdk.signup.token;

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
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Fetches a one-time sign-up token for this install's session.
 */
public interface OneTimeTokenApi {

    /**
     * Failures cover invalid parameters, server errors, unreadable error replies, session failures
     * (user agent, age restriction, unknown method, login) and InvalidResponseException for an
     * unreadable success body.
     */
    OneTimeToken fetch() throws InvalidParameterException, ServerErrorException, ErrorResponseParseException,
            InvalidUserAgentException, InvalidAgeRestrictionException, UserAgentAuthenticationException,
            UnknownMethodException, LoginFailedException, LoginAuthenticationException, InvalidResponseException;
}
