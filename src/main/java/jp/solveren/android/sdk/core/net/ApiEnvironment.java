package jp.solveren.android.sdk.core.net;

import jp.solveren.android.sdk.core.api.auth.AccessToken;

/**
 * The base URLs and the signed-in account's token the SDK and user API clients build their
 * requests from.
 */
public interface ApiEnvironment {

    UrlResolver getUrlResolver();

    AuthStore getAuthStore();

    /** Each method returns the configured base URL followed by the path, which starts with "/". */
    interface UrlResolver {

        String resolveSdkApiUrl(String path);

        String resolveUserApiUrl(String path);

        String resolveTwitterApiUrl(String path);
    }

    interface AuthStore {

        /** Read on every request; never null. */
        AuthEntry getCurrent();
    }

    interface AuthEntry {

        /** The current access token, null while nobody is signed in. */
        AccessToken getAccessToken();
    }
}
