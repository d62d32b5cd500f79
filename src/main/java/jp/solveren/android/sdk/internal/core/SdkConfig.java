package jp.solveren.android.sdk.internal.core;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.language.Language;
import jp.solveren.android.sdk.session.SessionIdSource;

/**
 * The base URLs, the per-install session and the signed-in account the live, legacy and web API
 * clients build their requests from.
 */
public interface SdkConfig {

    Server getServer();

    Account getAccount();

    /** Each URL method returns the configured base URL followed by the path, which starts with "/". */
    interface Server {

        String getLiveApiUrl(String path);

        String getLegacyApiUrl(String path);

        String getWebUrl(String path);

        /** The per-install session that a SessionRequest sends as its cookie. */
        SessionIdSource getSession();
    }

    interface Account {

        Authentication getAuthentication();

        Language getLanguage();
    }

    interface Authentication {

        /** The current access token, null while nobody is signed in. */
        AccessToken getAccessToken();
    }
}
