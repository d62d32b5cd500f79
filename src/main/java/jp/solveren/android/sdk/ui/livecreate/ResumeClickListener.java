/*
 * Handles the resume button: it keeps the camera and mic choices, records the program id given at
 * construction in session state, and reports the flow finished with true.
 */
package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 再開ボタン：カメラ・マイクの設定を保存し、再開する番組をセッションに渡して終える（下書きは残す）
 */
final class ResumeClickListener extends ClickTask {

    final SdkLiveCreateView view;

    final String liveId;

    ResumeClickListener(SdkLiveCreateView view, SdkLiveCreateView guard, String liveId) {
        super(guard);
        this.view = view;
        this.liveId = liveId;
    }

    @Override
    protected final void execute() {
        // Unlike the start button, this path neither validates nor stores the text input.
        SdkLiveCreateView.storeDeviceSettings(view);
        view.model.getState().setProgramId(liveId);
        if (view.listener != null) {
            view.listener.onFinished(true);
        }
    }
}
