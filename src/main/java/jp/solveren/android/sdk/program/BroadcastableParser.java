/*
 * Parses the broadcastable reply into a Broadcastable, reusing ProgramInfoParser's helpers to read
 * categories and strings.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.model.api.live.category.Category;

/**
 * Reads {"data":{"broadcastable":true,"reason":null,"onAirProgramId":null,"categories":[{"id","name"}]}}.
 */
public final class BroadcastableParser {

    private BroadcastableParser() {
    }

    public static Broadcastable parse(String body) throws InvalidResponseException {
        try {
            // The data, categories and broadcastable keys are required. If any is missing or has
            // the wrong type, the JSONException is rethrown as InvalidResponseException.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            List<Category> categories = new ArrayList<Category>();
            JSONArray array = data.getJSONArray("categories");
            // Categories keep the server's order; an empty array gives an empty list rather than
            // null.
            for (int i = 0; i < array.length(); i++) {
                categories.add(ProgramInfoParser.category(array.getJSONObject(i)));
            }
            return new Broadcastable(data.getBoolean("broadcastable"), ProgramInfoParser.optString(data, "reason"),
                    ProgramInfoParser.optString(data, "onAirProgramId"), categories);
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
