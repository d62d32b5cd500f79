package jp.solveren.android.sdk.ui.livemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.solveren.android.sdk.core.live.LiveSession;
import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;

/**
 * 番組ページをブラウザで開く.
 */
final class ProgramLinks {

    private ProgramLinks() {
    }

    /**
     * Opens the program's page under the configured web base URL. The session (the menu's, portrait
     * or landscape) is the caller's, and is not read.
     */
    static void open(Context context, LiveSession session, String programId) {
        String url = new DefaultEnvironment(context).getServer().getWebUrl("/watch/" + programId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
