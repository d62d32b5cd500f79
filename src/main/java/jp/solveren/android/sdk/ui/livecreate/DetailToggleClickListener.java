/*
 * Opens or closes the detail section on click by delegating to the view's toggle, with clicks
 * gated by the guard view passed to ClickTask.
 */
package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 「詳細」の開閉
 */
final class DetailToggleClickListener extends ClickTask {

    final SdkLiveCreateView view;

    DetailToggleClickListener(SdkLiveCreateView view, SdkLiveCreateView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        SdkLiveCreateView.toggleDetail(view);
    }
}
