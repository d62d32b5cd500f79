/*
 * Handles a tap on the header's cancel control. When the header's root view is an
 * SdkContainerView, it passes the header to that view's onCancel; with any other root the tap does
 * nothing.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.view.View;

import jp.solveren.android.sdk.ui.container.SdkContainerView;

/**
 * ヘッダー部のキャンセルクリックでの処理
 * 
 */
final class HeaderCancelClickListener implements View.OnClickListener {

    final SdkLiveCreateHeader header;

    HeaderCancelClickListener(SdkLiveCreateHeader header) {
        this.header = header;
    }

    @Override
    public final void onClick(View v) {
        View rootView = header.getRootView();
        if (rootView instanceof SdkContainerView) {
            ((SdkContainerView) rootView).onCancel(header);
        }
    }
}
