/*
 * Serializes a published program into a JSON object string, nesting its watch, comment and
 * timeshift reservation counts under a "statistics" key. It returns null if the JSON library
 * throws; a null program or null statistics throws NullPointerException, which is not caught.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

import jp.solveren.android.sdk.NicoNicoPublishProgram;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NicoNicoProgramJSONConverter implements JSONConverter<NicoNicoPublishProgram> {
    private static final String logTag = NicoNicoProgramJSONConverter.class.getSimpleName();
    
    @Override
    public String encodeObject(NicoNicoPublishProgram program) {
        String encoded = null;
        try {
            JSONObject json = new JSONObject();
            
            json.put("program_id", program.getProgramId());
            json.put("title", program.getTitle());
            json.put("program_description", program.getProgramDescription());
            json.put("thumbnail_url", program.getThumbnailURL());

            // The nested object uses the same three keys as the standalone statistics converter,
            // so both produce matching shapes for the receiver.
            JSONObject statistics = new JSONObject();
            // getStatistics is called once per count, so all three values come from whatever
            // object it returns on each call.
            statistics.put("watch_count", program.getStatistics().getWatchCount());
            statistics.put("comment_count", program.getStatistics().getCommentCount());
            statistics.put("timeshift_reservation_count", program.getStatistics().getTimeshiftReservationCount());
            
            // The statistics object is attached only after it is filled, so a failure there leaves
            // no partial nesting in a returned string.
            json.put("statistics", statistics);
            
            encoded = json.toString();

        } catch (JSONException e) {
            Logger.e(logTag, "Faild to serialize program : " + e.getLocalizedMessage());
        }
        // The result is null when a put call threw JSONException.
        return encoded;
    }
}
