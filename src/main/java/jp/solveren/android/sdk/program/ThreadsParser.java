/*
 * Turns a threads reply into a list of CommentThread, one per array entry in order, each built
 * from its "id" and "serverUrl" strings.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Reads {"data":{"threads":[{"id":"...","serverUrl":"..."}]}}.
 */
public final class ThreadsParser {

    private ThreadsParser() {
    }

    public static List<CommentThread> parse(String body) throws InvalidResponseException {
        try {
            // A missing "data" or "threads" key fails the whole parse; an empty array gives an
            // empty list.
            JSONArray threads = new JSONObject(body).getJSONObject("data").getJSONArray("threads");
            List<CommentThread> list = new ArrayList<CommentThread>();
            for (int i = 0; i < threads.length(); i++) {
                JSONObject thread = threads.getJSONObject(i);
                // Both keys are required per entry; one bad entry fails the whole list.
                list.add(new CommentThread(thread.getString("id"), thread.getString("serverUrl")));
            }
            return list;
        } catch (JSONException e) {
            throw new InvalidResponseException(e);
        }
    }
}
