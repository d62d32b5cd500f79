/*
 * Reads and posts comments over HTTP with the signed-in account's bearer token, and builds
 * LiveComment objects from the JSON reply. Both calls go through send, which returns the body only
 * for HTTP 200. For any other status it parses the error and hands it to ProgramApiErrorHandler,
 * which always throws.
 */
package jp.solveren.android.sdk.program;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.internal.core.ApiResponse;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.internal.core.SdkConfig;

/**
 * Reads and posts the comments of a program's comment thread (the thread's serverUrl from
 * ProgramClient.getThreads); an error reply goes to the program API's common handler.
 */
public final class CommentClient {

    private final HttpConnector httpClient;
    private final SdkConfig config;

    public CommentClient(HttpConnector httpClient, SdkConfig config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    /** The comments numbered above since (0 for all), oldest first. */
    public List<LiveComment> getComments(CommentThread thread, int since) throws Exception {
        // since is appended as a query string, which assumes serverUrl carries no query of its
        // own.
        String body = send(false, new BearerRequest(thread.getServerUrl() + "?since=" + since, token()));
        try {
            JSONArray list = new JSONObject(body).getJSONObject("data").getJSONArray("comments");
            List<LiveComment> comments = new ArrayList<LiveComment>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject comment = list.getJSONObject(i);
                // no, text and vpos are required; color, position and size default to white,
                // NORMAL and MEDIUM, and mine defaults to false. A position or size name outside
                // its enum makes valueOf throw IllegalArgumentException, which is reported as
                // InvalidResponseException, like malformed JSON.
                comments.add(new LiveComment(comment.getInt("no"), comment.getString("text"),
                        color(comment.optString("color", "white")),
                        LiveComment.Position.valueOf(comment.optString("position", "NORMAL")),
                        LiveComment.Size.valueOf(comment.optString("size", "MEDIUM")),
                        comment.getLong("vpos"), comment.optBoolean("mine")));
            }
            return comments;
        } catch (JSONException | IllegalArgumentException e) {
            throw new InvalidResponseException(e);
        }
    }

    /** Posts a comment as the signed-in user; returns its number. */
    public int postComment(CommentThread thread, String text) throws Exception {
        String body = send(true, new BearerRequest(thread.getServerUrl(), token(),
                new JSONObject().put("text", text).toString()));
        // This reply is parsed outside any catch, so a malformed body surfaces as JSONException
        // rather than InvalidResponseException.
        return new JSONObject(body).getJSONObject("data").getInt("no");
    }

    private AccessToken token() {
        // Read on every request, so the token current at call time is the one sent.
        return config.getAccount().getAuthentication().getAccessToken();
    }

    private String send(boolean post, BearerRequest request) throws Exception {
        ApiResponse response = post ? httpClient.post(request) : httpClient.get(request);
        // Any status other than 200, including other 2xx codes, is treated as an error.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            ProgramApiErrorHandler.handle(ProgramApiErrorParser.parse(response.getBody()));
        }
        return response.getBody();
    }

    /** A colour name or #RRGGBB as ARGB; white when unknown. */
    private static int color(String name) {
        try {
            // A value that Color.parseColor rejects falls back to white, so one bad colour does
            // not fail the whole comment list.
            return Color.parseColor(name);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
