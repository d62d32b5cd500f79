package jp.solveren.android.sdk.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;

/**
 * Reads the error body that every API server sends with a status other than 200.
 */
public final class ApiErrorParser {

    private ApiErrorParser() {
    }

    /**
     * Malformed JSON or a missing code raises InvalidResponseException; a missing message reads as "".
     */
    public static ApiError parse(String body) throws InvalidResponseException {
        try {
            JSONObject error = new JSONObject(body).getJSONObject("error");
            return new ApiError(error.getString("code"), error.optString("message", ""));
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
