/*
 * Stores a Twitter OAuth token and secret through the CredentialStore read and write hooks, and
 * expires Twitter web cookies when cookies are cleared. The pair maps to the TOKEN and
 * TOKEN_SECRET keys, and getTokenType tags the stored entry as a Twitter OAuth token.
 */
package jp.solveren.android.sdk.domain.credential;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.solveren.android.sdk.core.api.twitter.TwitterOAuth;
import jp.solveren.android.sdk.core.util.web.CookieUtils;
import jp.solveren.android.sdk.domain.storage.KeyValueStore;

public final class TwitterTokenStorage extends CredentialStore {
    private final Context context;

    public TwitterTokenStorage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final Object readCredentials(KeyValueStore store) {
        // Missing keys read as empty strings, so a store with nothing saved still yields a Token
        // rather than null.
        String token = store.getString("TOKEN", "");
        String tokenSecret = store.getString("TOKEN_SECRET", "");
        return new TwitterOAuth.Token(token, tokenSecret);
    }

    @Override
    protected final void writeCredentials(KeyValueStore.Editor editor, Object credentials) {
        // Any other credentials type fails here with ClassCastException.
        TwitterOAuth.Credentials twitterCredentials = (TwitterOAuth.Credentials) credentials;
        editor.putString("TOKEN", twitterCredentials.getToken());
        editor.putString("TOKEN_SECRET", twitterCredentials.getTokenSecret());
    }

    @Override
    public final void clearCookies() {
        super.clearCookies();
        // Created first because CookieSyncManager.getInstance() is called after the loop.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie("https://twitter.com");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                // Only the name before the first "=" is kept; each cookie is rewritten on
                // .twitter.com with an empty value and an expiry in the past.
                String[] split = cookie.split("=");
                String cookieString = CookieUtils.createCookieString(split[0].trim(), "=; Expires=Thu, 1 Jan 1970 00:00:00 GMT");
                cookieManager.setCookie(".twitter.com", cookieString);
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected final KeyValueStore.TokenType getTokenType() {
        return KeyValueStore.TokenType.TWITTER_OAUTH_TOKEN;
    }
}
