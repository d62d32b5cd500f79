package jp.solveren.android.sdk.language;

/**
 * サービス言語を示す列挙定数。
 */
public enum Language {

    /**
     * 日本語
     */
    JA_JP("ja-jp"),

    /**
     * 中国語
     */
    ZH_TW("zh-tw"),

    /**
     * 英語
     */
    EN_US("en-us");

    /**
     * SignUpClient sends this as the "language" parameter, e.g. "ja-jp" for JA_JP.
     */
    public String localeCode;

    /**
     * サービス言語のコンストラクタ。
     *
     * @param aLocaleCode 地域コード
     */
    Language(String aLocaleCode) {
        this.localeCode = aLocaleCode;
    }
}
