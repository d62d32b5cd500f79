/*
 * Reads the "token" and "key" strings from "data" into a OneTimeToken; malformed JSON or a missing
 * key becomes InvalidResponseException.
 */
package jp.solveren.android.sdk.signup.token;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.internal.api.signup.token.OneTimeToken;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads {"data":{"token":"...","key":"..."}}.
 */
public final class OneTimeTokenParser {

    private OneTimeTokenParser() {
    }

    public static OneTimeToken parse(String body) throws InvalidResponseException {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            return new OneTimeToken(data.getString("token"), data.getString("key"));
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
