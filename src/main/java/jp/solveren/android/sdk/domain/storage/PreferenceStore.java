package jp.solveren.android.sdk.domain.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A key-value store kept in the app's private shared preferences, one file per type.
 */
public final class PreferenceStore implements KeyValueStore {

    public enum Type {
        NICO_SID
    }

    private final SharedPreferences preferences;

    /**
     * @param type a {@link Type} or a {@link KeyValueStore.TokenType}; its name names the file
     */
    public PreferenceStore(Context context, Enum<?> type) {
        preferences = context.getSharedPreferences("jp.solveren.android.sdk." + type.name(), Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    @Override
    public Editor edit() {
        final SharedPreferences.Editor editor = preferences.edit();
        return new Editor() {
            @Override
            public Editor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public Editor clear() {
                editor.clear();
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }
        };
    }
}
