/*
 * Builds one fixed user-agent string at class load by filling the template's placeholders with the
 * OS release and device model from android.os.Build. The locale inside stays ja-jp whatever
 * Language is chosen.
 */
package jp.solveren.android.sdk.useragent;

import android.os.Build;

/**
 * ユーザーエージェントクラス。
 */
public final class UserAgent {

    public static final String USER_AGENT =
            "Niconico/1.0 (Linux; U; Android {os_version}; ja-jp; {site} {device}) Version/{app_version}"
                    .replace("{site}", "android_sdk")
                    .replace("{os_version}", Build.VERSION.RELEASE)
                    .replace("{device}", Build.MODEL)
                    .replace("{app_version}", "1.00");

    public static final String[] SUPPORTED_ABIS = new String[] { "armeabi-v7" };
}
