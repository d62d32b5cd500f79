/*
 * A header whose cancel button, found in its inflated children, reports clicks to the
 * SdkContainerView at the root of the window. setCancelButton only changes the button's label.
 */
package jp.solveren.android.sdk.ui.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.ui.container.SdkContainerView;

/**
 * タイトルとキャンセルボタンのヘッダー。子 View はレイアウト XML に書く。
 *
 */
public class SdkCommonHeader extends LinearLayout implements View.OnClickListener {

    public SdkCommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Done after inflation because the button is a child declared in XML; findViewById would
        // not find it before that.
        findViewById(R.id.niconico_sdk_prefix_header_cancel_button).setOnClickListener(this);
    }

    public void setCancelButton(CommonHeaderOptions.CancelButton cancelButton) {
        Button button = (Button) findViewById(R.id.niconico_sdk_prefix_header_cancel_button);
        // Any value other than CLOSE, null included, gives the platform's Cancel label.
        button.setText(cancelButton == CommonHeaderOptions.CancelButton.CLOSE ? R.string.niconico_sdk_prefix_header_close : android.R.string.cancel);
    }

    @Override
    public void onClick(View v) {
        // HeaderCancelClickListener と同じく、SdkContainerView の中にあるときだけ伝える
        View rootView = getRootView();
        // getRootView is the container only when the header sits in a screen shown by
        // SdkContainerView, which is its window root; elsewhere the click is ignored. onCancel
        // then decides which screen to close.
        if (rootView instanceof SdkContainerView) {
            ((SdkContainerView) rootView).onCancel(this);
        }
    }
}
