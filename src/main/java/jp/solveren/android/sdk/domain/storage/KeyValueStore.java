package jp.solveren.android.sdk.domain.storage;

/**
 * Stored string values by key. A missing key reads back as the given default.
 */
public interface KeyValueStore {

    String getString(String key, String defValue);

    Editor edit();

    interface Editor {

        Editor putString(String key, String value);

        Editor clear();

        /** Writes at once; later reads see the values. */
        boolean commit();
    }

    /** The kinds of stored tokens, each kept in a file of its own. */
    enum TokenType {
        TWITTER_OAUTH_TOKEN
    }
}
