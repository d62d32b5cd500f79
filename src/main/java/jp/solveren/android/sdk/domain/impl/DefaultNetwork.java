/*
 * Turns each SDK request into one blocking HttpURLConnection exchange on the caller's thread.
 * execute, get and post take the URL, query, user agent, headers, cookie and body from their
 * request type and hand them to send. send builds the connection, writes any body, reads the whole
 * reply as UTF-8 text and wraps the status, body and server date in a Response. Nothing is kept
 * between calls; each call opens and disconnects its own connection.
 */
package jp.solveren.android.sdk.domain.impl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

import jp.solveren.android.sdk.core.components.service.Network;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.core.net.HttpRequest;
import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;
import jp.solveren.android.sdk.internal.core.ApiRequest;
import jp.solveren.android.sdk.internal.core.ApiResponse;

/**
 * The SDK's HTTP transport for both API families. A reply of any status comes back with its body;
 * only a transport failure throws (HttpException, CommunicationException).
 */
public final class DefaultNetwork implements Network {

    /**
     * Applies separately to connecting and to waiting for data, so a silent server fails the call
     * after 15 seconds with an IOException, which the public methods wrap.
     */
    private static final int TIMEOUT_MS = 15000;

    public DefaultNetwork(Context context) {
    }

    /** A POST when the request has a body or body parameters, else a GET. */
    @Override
    public ApiResponse execute(HttpRequest request) throws HttpException {
        try {
            // A request with only query parameters is sent as a GET; a JSON body or form fields
            // make it a POST.
            boolean post = request.getBody() != null || request.getBodyParams() != null;
            return send(post, request.getUrl(), request.getQueryParams(), request.getUserAgent(), request.getHeaders(),
                    request.getCookie(), request.getBody(), request.getBodyParams());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    @Override
    public ApiResponse get(ApiRequest request) throws CommunicationException {
        try {
            return send(false, request.getUrl(), request.getQueryParameters(), request.getUserAgent(),
                    request.getHeaders(), request.getCookie(), null, null);
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
    }

    @Override
    public ApiResponse post(ApiRequest request) throws CommunicationException {
        try {
            return send(true, request.getUrl(), request.getQueryParameters(), request.getUserAgent(),
                    request.getHeaders(), request.getCookie(), request.getRawBody(), request.getBodyParameters());
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
    }

    private static Response send(boolean post, String url, Map<String, String> query, String userAgent,
            Map<String, String> headers, HttpCookie cookie, String rawBody, Map<String, String> form)
            throws IOException {
        if (query != null) {
            // Appends to an existing query instead of starting a second one: p?a=1 with b=2
            // becomes p?a=1&b=2.
            url += (url.contains("?") ? "&" : "?") + encode(query);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", userAgent);
            // name=value only: the cookie's domain and path are not matched against the URL.
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
            }
            // A raw body takes precedence over form fields, and the content type follows the same
            // choice; with neither, an empty body is written for a POST.
            String body = rawBody != null ? rawBody : form != null ? encode(form) : "";
            if (post) {
                connection.setRequestProperty("Content-Type", rawBody != null
                        ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
            }
            // Caller headers are set after User-Agent and Content-Type, so a header with the same
            // name replaces them.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // read turns null into an empty body, so an error status still yields a Response.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Calendar date = Calendar.getInstance();
            // getDate is 0 when the server sent no Date header; the reply then carries the local
            // time it was received.
            if (connection.getDate() != 0) {
                date.setTimeInMillis(connection.getDate());
            }
            return new Response(status, read(in), date);
        } finally {
            // Runs on success and on failure, so the connection is always released before the call
            // returns.
            connection.disconnect();
        }
    }

    /** Form-encodes the entries in UTF-8, leaving out null values. */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value drops the whole entry, so {a=1, b=null, c=x y} encodes as a=1&c=x+y.
            // The separator is added only before the second and later entries.
            if (param.getValue() != null) {
                builder.append(builder.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until end of stream, then decodes all the bytes at once,
            // so a multi-byte UTF-8 character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Immutable result of one exchange; the Calendar is handed out as the same instance.
     */
    private static final class Response implements ApiResponse {

        private final int statusCode;
        private final String body;
        private final Calendar date;

        Response(int statusCode, String body, Calendar date) {
            this.statusCode = statusCode;
            this.body = body;
            this.date = date;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public Calendar getDate() {
            return date;
        }
    }
}
