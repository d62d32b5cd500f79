/*
 * Exchanges an app's consumer key and secret for an account's Twitter token pair, and keeps that
 * pair in an immutable Token behind the Credentials interface. signIn POSTs the form through the
 * given client and returns a Token only for a 200 reply that has both fields. A transport failure
 * surfaces as HttpException; any other failure surfaces as TwitterException carrying the raw body.
 */
package jp.solveren.android.sdk.core.api.twitter;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jp.solveren.android.sdk.core.net.ApiEnvironment;
import jp.solveren.android.sdk.core.net.HttpClient;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.core.net.FormRequest;
import jp.solveren.android.sdk.core.net.HttpResponse;

/**
 * Twitter's OAuth token pair, kept for sharing broadcasts on Twitter, and the sign-in that grants it.
 */
public final class TwitterOAuth {

    private TwitterOAuth() {
    }

    public interface Credentials {

        String getToken();

        String getTokenSecret();
    }

    public static final class Token implements Credentials {

        private final String token;
        private final String tokenSecret;

        public Token(String token, String tokenSecret) {
            this.token = token;
            this.tokenSecret = tokenSecret;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getTokenSecret() {
            return tokenSecret;
        }
    }

    /** Twitter refused the sign-in or its reply could not be read (SdkError.Type TWITTER_API). */
    public static final class TwitterException extends Exception {

        public TwitterException(String message) {
            super(message);
        }
    }

    /**
     * Signs in with the app's consumer key and secret and returns the account's token pair, read
     * from {"oauth_token":"...","oauth_token_secret":"..."}.
     */
    public static Credentials signIn(HttpClient client, ApiEnvironment environment, String consumerKey,
            String consumerSecret) throws HttpException, TwitterException {
        // The path is appended to the environment's Twitter base URL, so the host changes with the
        // environment.
        final String url = environment.getUrlResolver().resolveTwitterApiUrl("/oauth/access_token");
        final Map<String, String> params = new HashMap<String, String>();
        params.put("consumer_key", consumerKey);
        params.put("consumer_secret", consumerSecret);
        HttpResponse response = client.execute(new FormRequest(url, params));
        try {
            // Parsing comes before the status check, so a non-JSON reply of any status lands in
            // the catch. Both routes throw TwitterException with the raw body.
            JSONObject body = new JSONObject(response.getBody());
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                throw new TwitterException(response.getBody());
            }
            // getString throws JSONException when either key is absent, so a 200 reply missing one
            // becomes TwitterException instead of a Token.
            return new Token(body.getString("oauth_token"), body.getString("oauth_token_secret"));
        } catch (JSONException e) {
            throw new TwitterException(response.getBody());
        }
    }
}
