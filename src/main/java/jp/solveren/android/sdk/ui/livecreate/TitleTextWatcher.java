/*
 * Rechecks the title after each edit and updates its error display, using the same check the start
 * button uses.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * タイトル入力の監視。変わるたびに検証してエラー表示を切り替える。
 */
final class TitleTextWatcher implements TextWatcher {

    final SdkLiveCreateView view;

    TitleTextWatcher(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The other two callbacks are empty; only the finished text is checked, in full each time.
        SdkLiveCreateView.showTitleValidationError(view, LiveInputValidator.validateTitle(s.toString()));
    }
}
