/*
 * Header layout that, once its children are inflated, wires the cancel button to a
 * HeaderCancelClickListener; a later setOnCancelListener call replaces that handler.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.solveren.android.sdk.R;

/**
 * 生放送作成画面のヘッダー（キャンセルと開始ボタン）。子 View はレイアウト XML に書く。
 *
 */
public class SdkLiveCreateHeader extends LinearLayout {

    public SdkLiveCreateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must follow super.onFinishInflate, when the child button exists; before inflation
        // findViewById finds nothing.
        setOnCancelListener(new HeaderCancelClickListener(this));
    }

    final void setOnCancelListener(OnClickListener listener) {
        findViewById(R.id.niconico_sdk_prefix_header_cancel_button).setOnClickListener(listener);
    }
}
