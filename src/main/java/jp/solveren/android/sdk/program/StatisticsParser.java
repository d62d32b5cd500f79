/*
 * Parses the statistics reply. parse unwraps "data" and turns JSON failures into
 * InvalidResponseException, while read does only the field mapping and lets JSONException through,
 * so ProgramInfoParser can call it inside its own try.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONException;
import org.json.JSONObject;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads {"data":{"watchCount":0,"commentCount":0,"timeshiftReservationCount":0}}.
 */
public final class StatisticsParser {

    private StatisticsParser() {
    }

    public static Statistics parse(String body) throws InvalidResponseException {
        try {
            return read(new JSONObject(body).getJSONObject("data"));
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }

    /** Reads the counts object, also found as a program's "statistics". */
    static Statistics read(JSONObject statistics) throws JSONException {
        // All three keys are required; a missing one fails the whole read.
        return new Statistics(statistics.getInt("watchCount"), statistics.getInt("commentCount"),
                statistics.getInt("timeshiftReservationCount"));
    }
}
