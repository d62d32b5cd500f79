/*
 * Holds the client id and secret exactly as constructed; both fields are final, and nothing checks
 * them for null or empty.
 */
package jp.solveren.android.sdk.domain.config;

/**
 * The SDK client's id and secret given to NicoNico.initialize.
 */
public final class ClientCredentials {

    private final String clientId;
    private final String clientSecret;

    public ClientCredentials(String clientId, String clientSecret) {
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
