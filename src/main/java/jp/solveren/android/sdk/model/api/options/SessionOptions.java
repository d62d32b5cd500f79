/*
 * Options for preparing a session, holding a single Mode whose only value is DEFAULT.
 */
package jp.solveren.android.sdk.model.api.options;

/**
 * セッション準備のオプション。
 *
 */
public final class SessionOptions {

    public enum Mode {
        /** 通常の配信準備 */
        DEFAULT
    }

    private final Mode mode;

    public SessionOptions(SessionOptions.Mode mode) {
        this.mode = mode;
    }
}
