/*
 * Holds the option enums for SdkCommonHeader; the private constructor means it is never
 * instantiated.
 */
package jp.solveren.android.sdk.ui.commonheader;

/**
 * SdkCommonHeader の表示の選択肢。
 *
 */
public final class CommonHeaderOptions {

    /** キャンセルボタンの見た目 */
    public enum CancelButton {
        CANCEL,
        CLOSE
    }

    private CommonHeaderOptions() {
    }
}
