/*
 * Reads the publishable flag from a JSON response of the form {"data":{"publishable":...}}.
 */
package jp.solveren.android.sdk.publishable;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;

public final class PublishableParser {

	public static boolean parsePublishable(String json) throws InvalidResponseException {
		try {
			// Malformed text, a missing data object or key, or a value org.json cannot read as a
			// boolean all become InvalidResponseException.
			JSONObject body = new JSONObject(json).getJSONObject("data");
			return body.getBoolean("publishable");
		} catch (JSONException exception) {
			throw new InvalidResponseException();
		}
	}
}
