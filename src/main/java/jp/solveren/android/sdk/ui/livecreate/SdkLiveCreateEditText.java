/*
 * Text field that regains focus and brings up the soft keyboard on the first touch while
 * unfocused; setFocusableAndInTouchMode(false) lets other code make it drop focus.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 生放送作成画面の入力欄。外側を触るとフォーカスを手放し、触ると入力できる状態に戻る。
 *
 */
public class SdkLiveCreateEditText extends EditText {

    public SdkLiveCreateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusableAndInTouchMode(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ウィンドウはキーボードを常に隠すので、触ったときにフォーカスとキーボードを戻す
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled() && !isFocused()) {
            setFocusableAndInTouchMode(true);
            requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
        }
        return super.onTouchEvent(event);
    }
}
