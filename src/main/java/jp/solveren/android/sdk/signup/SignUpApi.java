/*
 * Registers a new account from a mail address, a nickname and a OneTimeToken obtained beforehand,
 * and returns the new user ID and session as a SignUpResult.
 */
package jp.solveren.android.sdk.signup;

import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.api.signup.token.OneTimeToken;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Registers a new account with a one-time token.
 */
public interface SignUpApi {

    /**
     * The error exceptions match those SignUpResponseParser.parseError throws, plus
     * InvalidResponseException for an unreadable success body.
     */
    SignUpResult register(String mail, String nickname, OneTimeToken oneTimeToken)
            throws SignUpApiException, ServerErrorException, ErrorResponseParseException, InvalidResponseException;
}
