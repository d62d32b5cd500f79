/*
 * Turns a premium-status reply into a PremiumStatus.
 */
package jp.solveren.android.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;

/**
 * Reads {"data":{"premium":true}}.
 */
public final class PremiumStatusParser {

	public final PremiumStatus parse(String json) throws InvalidResponseException {
		try {
			// A missing "data" object, a missing "premium" key or a non-boolean value makes the
			// JSON library throw JSONException.
			return new PremiumStatus(new JSONObject(json).getJSONObject("data").getBoolean("premium"));
		} catch (JSONException exception) {
			// Callers see only InvalidResponseException, with the JSONException as its cause.
			throw new InvalidResponseException(exception);
		}
	}
}
