/*
 * Serializes program statistics into a flat JSON object with three count keys, returning null if
 * the JSON library throws. The keys match the nested "statistics" object written by the program
 * converter.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

import jp.solveren.android.sdk.NicoNicoProgramStatistics;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NicoNicoProgramStatisticsJSONConverter implements JSONConverter<NicoNicoProgramStatistics> {
    private static final String logTag = NicoNicoProgramStatisticsJSONConverter.class.getSimpleName();
    
    @Override
    public String encodeObject(NicoNicoProgramStatistics statistics) {
        String encoded = null;
        try {
            JSONObject json = new JSONObject();
            
            // A null statistics argument throws NullPointerException here, outside the
            // JSONException handler.
            json.put("watch_count", statistics.getWatchCount());
            json.put("comment_count", statistics.getCommentCount());
            json.put("timeshift_reservation_count", statistics.getTimeshiftReservationCount());
            
            encoded = json.toString();
            
        } catch (JSONException e) {
            Logger.e(logTag, "Faild to serialize program statistics : " + e.getLocalizedMessage());
        }
        // The result is null only after a logged JSONException.
        return encoded;
    }
}
