/*
 * Turns profile API bodies into a ProfileResult on success, or into a SignUpApiException on an
 * error reply.
 */
package jp.solveren.android.sdk.profile.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;

import jp.solveren.android.sdk.core.api.ApiError;
import jp.solveren.android.sdk.core.api.ApiErrorParser;
import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads the replies of the profile API.
 */
public final class ProfileResponseParser {

    /**
     * Only these six codes pass through by name; any other server code becomes
     * PROFILE_UNKNOWN_ERROR.
     */
    private static final EnumSet<SignUpApiException.Code> CODES = EnumSet.of(
            SignUpApiException.Code.INVALID_BIRTHDAY, SignUpApiException.Code.INVALID_SEX,
            SignUpApiException.Code.INVALID_PREFECTURE, SignUpApiException.Code.INVALID_COUNTRY,
            SignUpApiException.Code.INVALID_USER_SESSION, SignUpApiException.Code.MAIL_NOT_CONFIRMED);

    /**
     * Always throws SignUpApiException: with the error's code, PROFILE_UNKNOWN_ERROR for any other
     * code, or PROFILE_PARSE_ERROR for a body that cannot be read.
     */
    public void parseError(String body) throws SignUpApiException {
        ApiError error;
        try {
            error = ApiErrorParser.parse(body);
        } catch (jp.solveren.android.sdk.core.api.error.common.InvalidResponseException e) {
            throw new SignUpApiException(SignUpApiException.Code.PROFILE_PARSE_ERROR, body);
        }
        // Matching compares the enum name to the server's code string exactly. For example,
        // "INVALID_SEX" throws INVALID_SEX with the server message.
        for (SignUpApiException.Code code : CODES) {
            if (code.name().equals(error.getCode())) {
                throw new SignUpApiException(code, error.getMessage());
            }
        }
        throw new SignUpApiException(SignUpApiException.Code.PROFILE_UNKNOWN_ERROR, error.getMessage());
    }

    /** Expects {"data":{}}. */
    public ProfileResult parse(String body) throws InvalidResponseException {
        try {
            // Only the presence of a data object is checked and its contents are ignored. A
            // missing or non-object data value fails as InvalidResponseException.
            new JSONObject(body).getJSONObject("data");
            return new ProfileResult();
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
