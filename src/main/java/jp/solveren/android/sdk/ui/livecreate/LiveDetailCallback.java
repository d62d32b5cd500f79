/*
 * Applies the events of a live-detail load task to the create view. While loading, the title
 * field, both SNS toggles and the detail inputs are disabled. Once loaded, draft values are bound
 * into the fields and the inputs are enabled again. It also selects the draft's category in the
 * loaded list, switches the view into resume mode when a resumable program is found, clears
 * pendingInit on initialization and hides loading when the task finishes.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.program.ProgramInfo;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.ui.dialog.ErrorDialog;

final class LiveDetailCallback implements LiveDetailLoadTask.Callback {

    final SdkLiveCreateView view;

    LiveDetailCallback(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onLoaded() {
        view.bindDetailFields();

        EditText titleEdit = (EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
        titleEdit.setEnabled(true);
        view.twitterToggle.setEnabled(true);

        ToggleButton facebookToggle = (ToggleButton) view.findViewById(R.id.live_create_view_facebook);
        facebookToggle.setEnabled(true);

        // 詳細部分の入力のロックを解除
        view.detailView.enableInput();
    }

    @Override
    public final void onCategoriesLoaded(List<Category> categoryList) {

        // 現在のカテゴリと一致する項目を選択状態にする
        int index = categoryList.indexOf(view.model.getDraftStore().getDraft().getCategory());

        // ない場合は先頭の項目を選択状態にする
        if (index < 0) {
            // indexOf gives -1 when the draft's category is not in the list; for example, a list
            // of 5 categories without it falls back to index 0, and an empty list also ends up
            // with 0.
            index = 0;
        }
        view.detailView.setCategories(categoryList, index);
    }

    @Override
    public final void onResumableProgramLoaded(ProgramInfo programInfo) {

        // setUpResume sets resuming before the title is filled in with the program's values, so
        // storeInput stops writing field contents into the draft from then on.
        view.setUpResume(programInfo.getId());
        view.setLiveDetailInformation(programInfo);
    }

    @Override
    public final void onError(ErrorKind errorKind) {
        ErrorDialog.create(view.context, view.model, errorKind, new LiveDetailCancelListener(this))
                .addButton(R.string.niconico_sdk_prefix_setting, new LiveDetailSettingsListener(this)).show();
    }

    @Override
    public final void onLoadingStarted() {
        EditText titleEdit = (EditText) view.findViewById(R.id.livenicoandroid_sdk_create_live_title_edit);
        titleEdit.setEnabled(false);
        view.twitterToggle.setEnabled(false);

        ToggleButton facebookToggle = (ToggleButton) view.findViewById(R.id.live_create_view_facebook);
        facebookToggle.setEnabled(false);

        view.detailView.disableInput();
    }

    @Override
    public final void onInitialized() {
        view.pendingInit = false;
    }

    @Override
    public final void onLoadingFinished() {
        view.hideLoading();
    }
}
