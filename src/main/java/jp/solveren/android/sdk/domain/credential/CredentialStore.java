package jp.solveren.android.sdk.domain.credential;

import android.content.Context;

import jp.solveren.android.sdk.domain.storage.KeyValueStore;
import jp.solveren.android.sdk.domain.storage.PreferenceStore;

/**
 * Keeps one kind of credentials in the store of its token type; subclasses read and write the
 * fields.
 */
public abstract class CredentialStore {

    private final KeyValueStore store;

    public CredentialStore(Context context) {
        store = new PreferenceStore(context, getTokenType());
    }

    protected abstract Object readCredentials(KeyValueStore store);

    protected abstract void writeCredentials(KeyValueStore.Editor editor, Object credentials);

    protected abstract KeyValueStore.TokenType getTokenType();

    public Object load() {
        return readCredentials(store);
    }

    public void save(Object credentials) {
        KeyValueStore.Editor editor = store.edit();
        writeCredentials(editor, credentials);
        editor.commit();
    }

    /** Erases the stored credentials. */
    public void clearCookies() {
        store.edit().clear().commit();
    }
}
