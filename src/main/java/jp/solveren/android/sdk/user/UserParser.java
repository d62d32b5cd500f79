/*
 * Turns a user reply into a User, reading the four fields from its "data" object.
 */
package jp.solveren.android.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.core.api.error.common.InvalidResponseException;

/**
 * Reads {"data":{"id":"1","nickname":"...","iconUrl":"...","level":1}}.
 */
public final class UserParser {

	public final User parse(String json) throws InvalidResponseException {
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			// Every field is required: a missing key, or a level that cannot be read as an int,
			// makes the JSON library throw JSONException.
			return new User(data.getString("id"), data.getString("nickname"), data.getString("iconUrl"),
					data.getInt("level"));
		} catch (JSONException exception) {
			// Wraps any JSONException, so a malformed body always surfaces as
			// InvalidResponseException.
			throw new InvalidResponseException(exception);
		}
	}
}
