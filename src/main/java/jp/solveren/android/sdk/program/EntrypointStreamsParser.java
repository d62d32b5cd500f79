/*
 * Converts the entrypoint streams reply into EntrypointStream objects, kept in server order.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads {"data":{"streams":[{"url":"...","streamKey":"..."}]}}.
 */
public final class EntrypointStreamsParser {

    private EntrypointStreamsParser() {
    }

    public static List<EntrypointStream> parse(String body) throws InvalidResponseException {
        try {
            // url and streamKey are required in each entry. Any missing key or non-object element
            // fails the whole parse as InvalidResponseException, while an empty streams array
            // yields an empty list.
            JSONArray streams = new JSONObject(body).getJSONObject("data").getJSONArray("streams");
            List<EntrypointStream> list = new ArrayList<EntrypointStream>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                list.add(new EntrypointStream(stream.getString("url"), stream.getString("streamKey")));
            }
            return list;
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
