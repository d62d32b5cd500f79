package jp.solveren.android.sdk.core.api.twitter;

/**
 * Twitter's OAuth 1.0a token pair, kept for sharing broadcasts on Twitter.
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
}
