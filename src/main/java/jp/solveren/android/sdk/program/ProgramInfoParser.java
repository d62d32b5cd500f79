/*
 * Turns a program reply body into a ProgramInfo. It opens the "data" object, builds the tag and
 * stream lists in array order, then passes every field to one ProgramInfoImpl constructor call.
 * Required keys are read with get methods, so a missing key or a wrong type raises JSONException,
 * which parse turns into InvalidResponseException. The optional strings and the times go through
 * helpers that return null instead. The nested counts are read by StatisticsParser.read and the
 * category by category(), and both let JSONException reach this try.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;

/**
 * Reads {"data":{program}}: one key per ProgramInfoImpl field, times in epoch seconds (null when
 * not set), "tags" as [{"text","locked"}], "statistics" as the statistics object, "provider" as
 * {"type","id","name"}, "category" as {"id","name"} and "streams" as [{"url","quality"}].
 */
public final class ProgramInfoParser {

    private ProgramInfoParser() {
    }

    /**
     * The parse fails as a whole: one bad tag, stream or nested object drops the entire result
     * instead of skipping that entry.
     */
    public static ProgramInfo parse(String body) throws InvalidResponseException {
        try {
            JSONObject p = new JSONObject(body).getJSONObject("data");
            List<Tag> tags = new ArrayList<Tag>();
            // An empty "tags" array gives an empty list, never null; "streams" below behaves the
            // same way.
            JSONArray tagArray = p.getJSONArray("tags");
            for (int i = 0; i < tagArray.length(); i++) {
                JSONObject tag = tagArray.getJSONObject(i);
                tags.add(new Tag(tag.getString("text"), tag.getBoolean("locked")));
            }
            List<Stream> streams = new ArrayList<Stream>();
            JSONArray streamArray = p.getJSONArray("streams");
            for (int i = 0; i < streamArray.length(); i++) {
                JSONObject stream = streamArray.getJSONObject(i);
                streams.add(new Stream(stream.getString("url"), stream.getString("quality")));
            }
            JSONObject provider = p.getJSONObject("provider");
            // The argument order must match ProgramInfoImpl's constructor exactly; many
            // neighbouring parameters share a type (String, Calendar, boolean), so a swap still
            // compiles.
            return new ProgramInfoImpl(p.getString("id"), p.getString("title"), p.getString("description"),
                    time(p, "openTime"), time(p, "closeTime"), time(p, "archiveTime"), time(p, "startTime"),
                    time(p, "endTime"), optString(p, "thumbnailUrl"), optString(p, "communityId"), tags,
                    p.getBoolean("archived"), p.getString("ownerName"), p.getBoolean("commentsLocked"),
                    p.getBoolean("premium"), p.getBoolean("timeshiftEnabled"),
                    StatisticsParser.read(p.getJSONObject("statistics")),
                    new Provider(provider.getString("type"), provider.getString("id"), provider.getString("name")),
                    category(p.getJSONObject("category")), p.getBoolean("free"),
                    streams, optString(p, "supplierId"));
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }

    /** The string of the key, null when it is missing or null. */
    static String optString(JSONObject object, String key) {
        // isNull is true both for an absent key and for a JSON null, so either gives null here;
        // optString never returns null on its own.
        return object.isNull(key) ? null : object.optString(key);
    }

    /**
     * Package-private so other parsers in this package can reuse it; both keys are required.
     */
    static Category category(JSONObject category) throws JSONException {
        return new Category(category.getString("id"), category.getString("name"));
    }

    /**
     * Converts epoch seconds to a Calendar in the default time zone, e.g. 60 becomes 60000 ms; an
     * absent or null key gives null rather than an exception.
     */
    private static Calendar time(JSONObject object, String key) throws JSONException {
        if (object.isNull(key)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(object.getLong(key) * 1000L);
        return calendar;
    }
}
