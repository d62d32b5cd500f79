package jp.solveren.android.sdk.domain.config;

/**
 * The app's Twitter key; both values may be null when sharing is off.
 */
public final class TwitterCredentials {

    private final String clientId;
    private final String clientSecret;

    public TwitterCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
