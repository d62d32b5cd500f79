package jp.solveren.android.sdk.ui.aboutniconico;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.solveren.android.sdk.domain.impl.DefaultEnvironment;

/**
 * About 画面の各項目のページ（設定の web のベース URL の下）をブラウザで開く。
 */
public final class AboutLinks implements AboutNiconicoView.Listener {

    private final Context context;

    public AboutLinks(Context context) {
        this.context = context;
    }

    @Override
    public void onLicenseClick() {
        open("/license");
    }

    @Override
    public void onTermsOfServiceClick() {
        open("/terms/service");
    }

    @Override
    public void onTermsOfPostingClick() {
        open("/terms/posting");
    }

    private void open(String path) {
        String url = new DefaultEnvironment(context).getServer().getWebUrl(path);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
