package jp.solveren.android.sdk.domain.impl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jp.solveren.android.sdk.core.api.auth.AccessToken;
import jp.solveren.android.sdk.core.net.ApiEnvironment;
import jp.solveren.android.sdk.internal.core.SdkConfig;
import jp.solveren.android.sdk.language.Language;
import jp.solveren.android.sdk.session.SessionIdProvider;
import jp.solveren.android.sdk.session.SessionIdSource;

/**
 * The SDK's settings behind both API families: the servers' base URLs, this install's session and
 * the one access token that both families send.
 *
 * The base URLs come from servers.properties beside this class. The system property
 * {@link #SERVER_PROPERTY}, read on every request, replaces all of them with one base URL when set,
 * so a run can point the SDK at a stand-in server.
 */
public final class DefaultEnvironment implements ApiEnvironment, ApiEnvironment.UrlResolver,
        ApiEnvironment.AuthStore, ApiEnvironment.AuthEntry, SdkConfig, SdkConfig.Server, SdkConfig.Account,
        SdkConfig.Authentication {

    public static final String SERVER_PROPERTY = "solveren.sdk.server";

    private static final Properties SERVERS = load();

    private final SessionIdSource session;
    private volatile AccessToken accessToken;

    public DefaultEnvironment(Context context) {
        session = new SessionIdProvider(context);
    }

    /** Stores the signed-in account's token; null signs out. */
    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public UrlResolver getUrlResolver() {
        return this;
    }

    @Override
    public AuthStore getAuthStore() {
        return this;
    }

    @Override
    public AuthEntry getCurrent() {
        return this;
    }

    @Override
    public Server getServer() {
        return this;
    }

    @Override
    public Account getAccount() {
        return this;
    }

    @Override
    public Authentication getAuthentication() {
        return this;
    }

    @Override
    public String resolveSdkApiUrl(String path) {
        return url("sdk", path);
    }

    @Override
    public String resolveUserApiUrl(String path) {
        return url("user", path);
    }

    @Override
    public String resolveTwitterApiUrl(String path) {
        return url("twitter", path);
    }

    @Override
    public String getLiveApiUrl(String path) {
        return url("live", path);
    }

    @Override
    public String getLegacyApiUrl(String path) {
        return url("legacy", path);
    }

    @Override
    public String getWebUrl(String path) {
        return url("web", path);
    }

    @Override
    public SessionIdSource getSession() {
        return session;
    }

    /** From the device locale: Japanese, Chinese of Taiwan, else English. */
    @Override
    public Language getLanguage() {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("ja")) {
            return Language.JA_JP;
        }
        return locale.getLanguage().equals("zh") && locale.getCountry().equals("TW") ? Language.ZH_TW : Language.EN_US;
    }

    private static String url(String server, String path) {
        return System.getProperty(SERVER_PROPERTY, SERVERS.getProperty(server)) + path;
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = DefaultEnvironment.class.getResourceAsStream("servers.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
