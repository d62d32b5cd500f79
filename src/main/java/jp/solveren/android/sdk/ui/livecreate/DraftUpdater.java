/*
 * Copies the screen's title, description, switches, selected category and tags into a draft when
 * the draft store invokes it as an editor.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.widget.EditText;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.model.session.state.draft.DraftStore;
import jp.solveren.android.sdk.model.session.state.draft.LiveDraft;

/**
 * 画面の入力内容を下書きに書き込む。編集できないタグ（アプリが指定したもの）は残す。
 */
final class DraftUpdater implements DraftStore.Editor {

    final SdkLiveCreateView view;

    final EditText titleEdit;

    final Switch timeShift;

    final Switch communityOnly;

    DraftUpdater(SdkLiveCreateView view, EditText titleEdit, Switch timeShift, Switch communityOnly) {
        this.view = view;
        this.titleEdit = titleEdit;
        this.timeShift = timeShift;
        this.communityOnly = communityOnly;
    }

    @Override
    public void edit(LiveDraft draft) {
        draft.setTitle(titleEdit.getText().toString());
        draft.setDescription(view.descriptionEdit.getText().toString());
        draft.setTimeShiftEnabled(timeShift.isChecked());
        draft.setCommunityOnly(communityOnly.isChecked());
        draft.setCategory(view.detailView.getSelectedCategory());
        // Locked tags from the existing draft are kept first, then the editable tags parsed from
        // the tag field are appended. For example, draft tags [A locked, B] and field text "C D"
        // give [A, C, D], because unlocked B is replaced by what the field now holds.
        List<Tag> tags = new ArrayList<Tag>();
        for (Tag tag : draft.getTags()) {
            if (tag.isLocked()) {
                tags.add(tag);
            }
        }
        tags.addAll(view.detailView.getTags());
        draft.setTags(tags);
    }
}
