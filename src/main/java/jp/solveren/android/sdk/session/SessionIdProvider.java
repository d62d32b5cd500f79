/*
 * Supplies a session id that is created once and then kept in preferences. getSessionId reads the
 * NICOSID entry and, only when none is stored, builds a new id and writes it back before returning
 * it.
 */
package jp.solveren.android.sdk.session;

import android.content.Context;

import java.security.SecureRandom;

import jp.solveren.android.sdk.domain.storage.PreferenceStore;
import jp.solveren.android.sdk.lib.common.text.StringFormatter;

public final class SessionIdProvider implements SessionIdSource{
    /** NICOSIDを保持します。 */
    private final PreferenceStore sessionStorage;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SessionIdProvider(Context context) {
        sessionStorage = new PreferenceStore(context, PreferenceStore.Type.NICO_SID);
    }

    /**
     * セッションIDを取得します。
     * セッションIDが取得できない場合、新規に生成します。
     *
     * @return セッションID
     */
    @Override
    public final String getSessionId() {
        String sessionId = sessionStorage.getString(NICOSID, null);
        if (sessionId == null) {
            // The id joins the current time in milliseconds and a SecureRandom int, which may be
            // negative, using SESSION_FORMAT.
            sessionId = StringFormatter.format(SESSION_FORMAT,
                        System.currentTimeMillis(), new SecureRandom().nextInt());
            sessionStorage.edit().putString(NICOSID, sessionId).commit();
        }
        return sessionId;
    }

    private static final String NICOSID = "NICOSID";
    private static final String SESSION_FORMAT = "%d.%d";
}
