/*
 * Calls the live program API for one program or for the current user. Every method takes the same
 * path: build a path, resolve it with the server's live API URL, pair it with the account's access
 * token in a BearerRequest, send it through the HttpConnector, and parse the body. On a non-200
 * status the body goes to ProgramApiErrorParser. Methods with endpoint-specific error codes first
 * map those codes to dedicated exceptions and pass any other code to ProgramApiErrorHandler, while
 * the rest pass every error straight to the handler. The token is read from config on each call,
 * so whatever config holds at call time is sent.
 */
package jp.solveren.android.sdk.program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;

import jp.solveren.android.sdk.internal.api.exception.session.InvalidAgeRestrictionException;
import jp.solveren.android.sdk.internal.api.exception.session.InvalidUserAgentException;
import jp.solveren.android.sdk.internal.api.exception.session.LoginFailedException;
import jp.solveren.android.sdk.internal.api.exception.session.UnknownMethodException;
import jp.solveren.android.sdk.internal.api.exception.session.UserAgentAuthenticationException;
import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;
import jp.solveren.android.sdk.internal.api.exception.common.ErrorResponseParseException;
import jp.solveren.android.sdk.internal.api.exception.common.InvalidParameterException;
import jp.solveren.android.sdk.internal.api.exception.common.ServerErrorException;
import jp.solveren.android.sdk.internal.api.program.exception.DuplicateNonceException;
import jp.solveren.android.sdk.internal.api.program.exception.InvalidProgramIdException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramApiException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramEndedException;
import jp.solveren.android.sdk.internal.api.program.exception.TokenAuthenticationException;
import jp.solveren.android.sdk.internal.core.ApiResponse;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;
import jp.solveren.android.sdk.internal.core.SdkConfig;
import jp.solveren.android.sdk.internal.core.ValuePair;
import jp.solveren.android.sdk.lib.common.text.StringFormatter;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;

/**
 * 番組を担うクライアント。
 */
public final class ProgramClient implements ProgramApi {

    private HttpConnector httpClient;
    private SdkConfig config;

    public ProgramClient(HttpConnector httpClient, SdkConfig config) {
        this.httpClient = httpClient;
        this.config = config;
    }

    /**
     * 指定された番組IDに対応する番組のエントリーポイントストリームの一覧を取得するメソッド。
     *
     * @param programId 番組ID
     * @return 処理の結果
     */
    @Override
    public List<EntrypointStream> getEntrypointStreams(String programId) throws CommunicationException,
            InvalidParameterException, ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, ProgramEndedException, TokenAuthenticationException,
            DuplicateNonceException, ProgramApiException, InvalidResponseException {
        // The id fills the %s slot, so abc gives /v1/programs/abc/entrypoint_streams.
        String path = StringFormatter.format("/v1/programs/%s/entrypoint_streams", programId);
        String requestUrl = this.config.getServer().getLiveApiUrl(path);
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken());
        // A GET carrying only the Authorization header, since this BearerRequest has no raw body.
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // The error body is parsed once and reused both for the code lookup and for the common
            // handler in the catch.
            ProgramApiError parsed = ProgramApiErrorParser.parse(responseBody);
            try {
                // valueOf needs an exact, case-sensitive match with a constant name. A code of
                // INVALID_PROGRAM_ID matches, while invalid_program_id or any code this enum lacks
                // throws IllegalArgumentException and reaches the catch below. A null code throws
                // NullPointerException instead, which that catch does not take.
                EntrypointStreamsError.Code type = EntrypointStreamsError.Code.valueOf(parsed.getCode());
                String message = parsed.getMessage();
                // Constants other than the two listed break out of the switch without throwing,
                // and execution continues to the parse below.
                switch(type) {
                    case INVALID_PROGRAM_ID:
                        throw new InvalidProgramIdException(message);
                    case PROGRAM_ENDED:
                        throw new ProgramEndedException(message);
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                // このAPI固有でないエラーコードは共通のエラー処理に任せる
                ProgramApiErrorHandler.handle(parsed);
            }
        }
        // Reached on a 200 status, or on an error that the steps above did not turn into an
        // exception.
        return EntrypointStreamsParser.parse(responseBody);
    }

    /**
     * 番組を開始できるかどうかを取得するメソッド。
     *
     * @return 処理の結果
     */
    @Override
    public Broadcastable getBroadcastable() throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException {
        // No program id is involved; this call differs from the others only in its fixed path.
        String path = "/v1/user/broadcastable";
        String requestUrl = this.config.getServer().getLiveApiUrl(path);
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken());
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // There is no endpoint-specific mapping here, so every error code goes to the common
            // handler.
            ProgramApiErrorHandler.handle(ProgramApiErrorParser.parse(responseBody));
        }
        return BroadcastableParser.parse(responseBody);
    }

    /**
     * 指定された番組IDに対応する番組の統計情報を取得するメソッド。
     *
     * @param programId 番組ID
     * @return 処理の結果
     */
    @Override
    public StatisticsResult getStatistics(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, TokenAuthenticationException, DuplicateNonceException,
            ProgramApiException, InvalidResponseException {
        String path = StringFormatter.format("/v1/programs/%s/statistics", programId);
        String requestUrl = this.config.getServer().getLiveApiUrl(path);
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken());
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            ProgramApiError parsed = ProgramApiErrorParser.parse(responseBody);
            try {
                // Same mapping as getEntrypointStreams, but over StatisticsError.Code, and only
                // INVALID_PROGRAM_ID gets a dedicated exception.
                StatisticsError.Code type = StatisticsError.Code.valueOf(parsed.getCode());
                String message = parsed.getMessage();
                switch(type) {
                    case INVALID_PROGRAM_ID:
                        throw new InvalidProgramIdException(message);
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                // このAPI固有でないエラーコードは共通のエラー処理に任せる
                ProgramApiErrorHandler.handle(parsed);
            }
        }
        // Pairs the parsed statistics with the response's date, so the result carries the time the
        // reply was produced.
        ValuePair<Statistics, Calendar> pair = new ValuePair<>(StatisticsParser.parse(responseBody), response.getDate());
        // The date in the result is whatever response.getDate returned for this reply, kept
        // alongside the parsed statistics.
        return new StatisticsResultImpl(pair.first, pair.second);
    }

    /**
     * 指定された番組IDに対応する番組のスレッドの一覧を取得するメソッド。
     *
     * @param programId 番組ID
     * @return 処理の結果
     */
    @Override
    public List<CommentThread> getThreads(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException {
        String path = StringFormatter.format("/v1/programs/%s/threads", programId);
        String requestUrl = this.config.getServer().getLiveApiUrl(path);
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken());
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // Every error code goes to the common handler, as in getBroadcastable.
            ProgramApiErrorHandler.handle(ProgramApiErrorParser.parse(responseBody));
        }
        return ThreadsParser.parse(responseBody);
    }

    /**
     * 指定された番組IDに対応する番組の情報を取得するメソッド。
     *
     * @param programId 番組ID
     * @return 処理の結果
     */
    @Override
    public ProgramInfo getProgram(String programId) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, InvalidProgramIdException, TokenAuthenticationException, DuplicateNonceException,
            ProgramApiException, InvalidResponseException {
        String path = StringFormatter.format("/v1/programs/%s", programId);
        String requestUrl = this.config.getServer().getLiveApiUrl(path);
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken());
        ApiResponse response = this.httpClient.get(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            ProgramApiError parsed = ProgramApiErrorParser.parse(responseBody);
            try {
                // Uses ProgramInfoError.Code and maps only INVALID_PROGRAM_ID. Other constants of
                // that enum continue to parsing, and codes absent from it go to the common
                // handler.
                ProgramInfoError.Code type = ProgramInfoError.Code.valueOf(parsed.getCode());
                String message = parsed.getMessage();
                switch (type) {
                    case INVALID_PROGRAM_ID:
                        throw new InvalidProgramIdException(message);
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
                // このAPI固有でないエラーコードは共通のエラー処理に任せる
                ProgramApiErrorHandler.handle(parsed);
            }
        }
        return ProgramInfoParser.parse(responseBody);
    }

    /**
     * 番組を作成するメソッド。作成された番組の情報を返す。
     */
    @Override
    public ProgramInfo createProgram(String title, String description, Category category, List<Tag> tags,
            boolean timeshiftEnabled, boolean communityOnly) throws CommunicationException, InvalidParameterException,
            ServerErrorException, ErrorResponseParseException, InvalidUserAgentException,
            InvalidAgeRestrictionException, UserAgentAuthenticationException, UnknownMethodException,
            LoginFailedException, TokenAuthenticationException, DuplicateNonceException, ProgramApiException,
            InvalidResponseException {
        // Creation POSTs to the bare /v1/programs path, unlike the GET calls above, which add an
        // id or subpath.
        String requestUrl = this.config.getServer().getLiveApiUrl("/v1/programs");
        // programJson runs before anything is sent, so a null tags list or a JSON failure throws
        // here and no request is made.
        BearerRequest request = new BearerRequest(requestUrl,
                this.config.getAccount().getAuthentication().getAccessToken(),
                programJson(title, description, category, tags, timeshiftEnabled, communityOnly));
        ApiResponse response = this.httpClient.post(request);
        String responseBody = response.getBody();

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            // All error codes go straight to the common handler; creation has no endpoint-specific
            // mapping.
            ProgramApiErrorHandler.handle(ProgramApiErrorParser.parse(responseBody));
        }
        // The created program is read with the same parser that getProgram uses.
        return ProgramInfoParser.parse(responseBody);
    }

    /**
     * Builds the creation body as a JSON object string with keys title, description, categoryId,
     * tags, timeshiftEnabled and communityOnly. tags becomes an array with one object per tag
     * holding text and locked, for example an object with text abc and locked false. An empty list
     * gives [], and a null list throws NullPointerException in the loop.
     */
    private static String programJson(String title, String description, Category category, List<Tag> tags,
            boolean timeshiftEnabled, boolean communityOnly) {
        try {
            JSONArray tagArray = new JSONArray();
            for (Tag tag : tags) {
                tagArray.put(new JSONObject().put("text", tag.getText()).put("locked", tag.isLocked()));
            }
            // In org.json, putting a null value removes the key. A null category therefore leaves
            // categoryId out of the body rather than sending null, and a null title or description
            // is omitted the same way.
            return new JSONObject().put("title", title).put("description", description)
                    .put("categoryId", category == null ? null : category.getId()).put("tags", tagArray)
                    .put("timeshiftEnabled", timeshiftEnabled).put("communityOnly", communityOnly).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped in an unchecked IllegalArgumentException,
            // which propagates out of createProgram without being declared.
            throw new IllegalArgumentException(e);
        }
    }
}
