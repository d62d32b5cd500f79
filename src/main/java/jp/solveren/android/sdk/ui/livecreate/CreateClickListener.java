/*
 * Handles the start button. It validates the title and description and shows both results. Only
 * when both pass does it save the input and device settings into the session. It then asks the
 * listener to create the program from the saved draft.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.widget.EditText;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.model.session.state.SessionState;
import jp.solveren.android.sdk.model.session.state.draft.LiveDraft;
import jp.solveren.android.sdk.ui.ClickTask;

/**
 * 開始ボタン：入力を検証し、保存して、番組の作成を求める
 */
final class CreateClickListener extends ClickTask {

    final SdkLiveCreateView view;

    CreateClickListener(SdkLiveCreateView view, SdkLiveCreateView guard) {
        super(guard);
        this.view = view;
    }

    @Override
    protected final void execute() {
        LiveInputValidator.Result title = LiveInputValidator.validateTitle(
                ((EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit)).getText().toString());
        LiveInputValidator.Result description = LiveInputValidator.validateDescription(view.descriptionEdit.getText().toString());
        // Both results are shown before the early return, so each field clears or shows its own
        // error even when only the other one fails.
        SdkLiveCreateView.showTitleValidationError(view, title);
        SdkLiveCreateView.showDescriptionValidationError(view, description);
        if (title.getType() != ErrorKind.NONE || description.getType() != ErrorKind.NONE) {
            return;
        }
        // Storing runs before the draft is read, so the values sent below are the input just saved
        // rather than older draft contents.
        SdkLiveCreateView.storeInput(view);
        SdkLiveCreateView.storeDeviceSettings(view);
        // Without a listener the input is still saved, but no loading indicator appears and no
        // request is sent.
        if (view.listener != null) {
            LiveDraft draft = view.model.getDraftStore().getDraft();
            SessionState.DeviceSettings devices = view.model.getState().getDeviceSettings();
            view.showLoading();
            view.listener.onCreateRequested(draft.getCategory(), draft.getTitle(), draft.getDescription(), draft.getTags(),
                    devices.isCameraEnabled(), devices.isMicEnabled(), draft.isTimeShiftEnabled(), draft.isCommunityOnly());
        }
    }
}
