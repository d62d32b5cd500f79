package jp.solveren.android.sdk.internal.api.signup.token;

/**
 * A one-time sign-up token: the token goes in the register body and its key in the cookie.
 */
public final class OneTimeToken {

    private final String token;
    private final String key;

    public OneTimeToken(String token, String key) {
        this.token = token;
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
