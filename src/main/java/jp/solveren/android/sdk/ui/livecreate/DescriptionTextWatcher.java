/*
 * Rechecks the description after every edit and updates its error display, using the same check as
 * the start button so live feedback and submission agree.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 説明文入力の監視。変わるたびに検証してエラー表示を切り替える。
 */
final class DescriptionTextWatcher implements TextWatcher {

    final SdkLiveCreateView view;

    DescriptionTextWatcher(SdkLiveCreateView view) {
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
        // The whole current text is validated each time, not just the changed range; the other two
        // callbacks are empty.
        SdkLiveCreateView.showDescriptionValidationError(view, LiveInputValidator.validateDescription(s.toString()));
    }
}
