/*
 * Handles the header's cancel click by saving the current input and then notifying the listener,
 * if one is set.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.view.View;

/**
 * ヘッダーのキャンセル：入力を保存してキャンセルを通知する
 */
final class LiveCreateCancelListener implements View.OnClickListener {

    final SdkLiveCreateView view;

    LiveCreateCancelListener(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Clicks while the view is not interactable are ignored entirely, so nothing is saved.
        if (view.isInteractable()) {
            SdkLiveCreateView.storeInput(view);
            if (view.listener != null) {
                view.listener.onCancelled();
            }
        }
    }
}
