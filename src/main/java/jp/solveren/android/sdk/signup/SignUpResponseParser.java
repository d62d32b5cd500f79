/*
 * Reads both kinds of register replies. parseError maps an error body to an exception:
 * SERVER_ERROR becomes ServerErrorException, a code listed in CODES becomes a SignUpApiException
 * with that code, and anything else becomes UNKNOWN_ERROR. parse reads the success body into a
 * DefaultSignUpResult.
 */
package jp.solveren.android.sdk.signup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.internal.api.ApiErrorParser;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads the replies of the register API.
 */
public final class SignUpResponseParser {

    /**
     * The codes that keep their own identity; any other code string, even one that is a
     * SignUpApiException.Code constant, ends as UNKNOWN_ERROR.
     */
    private static final EnumSet<SignUpApiException.Code> CODES = EnumSet.of(
            SignUpApiException.Code.ALREADY_REGISTERED, SignUpApiException.Code.INVALID_MAIL,
            SignUpApiException.Code.INVALID_NICKNAME, SignUpApiException.Code.REGISTERED_MAIL,
            SignUpApiException.Code.INVALID_ONE_TIME_TOKEN, SignUpApiException.Code.RESTRICTED_MAIL,
            SignUpApiException.Code.RESTRICTED_REMOTE_ADDRESS);

    private SignUpResponseParser() {
    }

    /**
     * Always throws: SignUpApiException with the error's code (UNKNOWN_ERROR for a code it does not
     * know), ServerErrorException for SERVER_ERROR, ErrorResponseParseException for an unreadable body.
     */
    public static void parseError(String body) throws SignUpApiException, ServerErrorException,
            ErrorResponseParseException {
        ApiError error = ApiErrorParser.parse(body);
        // Checked first, so SERVER_ERROR is never wrapped in a SignUpApiException.
        if (error.getCode().equals("SERVER_ERROR")) {
            throw new ServerErrorException(error.getMessage());
        }
        for (SignUpApiException.Code code : CODES) {
            // Matched by exact constant name, case included: the code "INVALID_MAIL" gives
            // Code.INVALID_MAIL, while "invalid_mail" falls through to UNKNOWN_ERROR.
            if (code.name().equals(error.getCode())) {
                throw new SignUpApiException(code, error.getMessage());
            }
        }
        throw new SignUpApiException(SignUpApiException.Code.UNKNOWN_ERROR, error.getMessage());
    }

    /** Reads {"data":{"userId":"...","userSession":"..."}}. */
    public static DefaultSignUpResult parse(String body) throws InvalidResponseException {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // Both keys are required; a missing one becomes InvalidResponseException.
            return new DefaultSignUpResult(data.getString("userId"), data.getString("userSession"));
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
