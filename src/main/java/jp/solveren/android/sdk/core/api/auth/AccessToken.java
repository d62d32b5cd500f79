package jp.solveren.android.sdk.core.api.auth;

/**
 * The OAuth bearer token granted to the SDK, sent by both API families as "Bearer &lt;value&gt;".
 */
public class AccessToken {

    private final String value;

    public AccessToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
