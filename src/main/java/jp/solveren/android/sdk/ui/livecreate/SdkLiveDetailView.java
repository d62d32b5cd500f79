/*
 * Collapsible detail section that fills its category spinner and, for a resumable program, the
 * description, category and tag fields, then reads the chosen category and the editable tags back.
 * Child views are looked up by id on each access rather than cached. Input is enabled or disabled
 * as one group. setCategories must run before setLiveDetailInformation, or there is no category to
 * select.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;
import jp.solveren.android.sdk.program.ProgramInfo;

/**
 * 開閉する詳細部分（説明文、カテゴリ、タグ、開始ボタン）。子 View はレイアウト XML に書く。
 *
 */
public class SdkLiveDetailView extends LinearLayout {

    public SdkLiveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Spinner categorySpinner() {
        return (Spinner) findViewById(R.id.niconico_sdk_prefix_livedetailview_category);
    }

    private EditText tagEdit() {
        return (EditText) findViewById(R.id.niconico_sdk_prefix_livedetailview_tags);
    }

    /**
     * An index equal to or past the list size is ignored, leaving the spinner on its default first
     * item.
     */
    final void setCategories(List<Category> categories, int selectedIndex) {
        ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(getContext(), android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner().setAdapter(adapter);
        if (selectedIndex < categories.size()) {
            categorySpinner().setSelection(selectedIndex);
        }
    }

    /** 再開する番組の説明文、カテゴリ、編集できるタグを表示する */
    final void setLiveDetailInformation(ProgramInfo programInfo) {
        ((EditText) findViewById(R.id.niconico_sdk_prefix_livedetailview_description)).setText(programInfo.getDescription());
        Spinner spinner = categorySpinner();
        // The loop does not stop at the first match, so among equal categories the last one ends
        // up selected; matching uses Category.equals.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(programInfo.getCategory())) {
                spinner.setSelection(i);
            }
        }
        StringBuilder text = new StringBuilder();
        // Locked tags are left out and only unlocked ones are joined with single spaces, e.g. tags
        // a, b (locked), c become "a c".
        for (Tag tag : programInfo.getTags()) {
            if (!tag.isLocked()) {
                text.append(text.length() == 0 ? "" : " ").append(tag.getText());
            }
        }
        tagEdit().setText(text);
    }

    final Category getSelectedCategory() {
        return (Category) categorySpinner().getSelectedItem();
    }

    /** タグ欄の空白区切りの語（編集できるタグ） */
    final List<Tag> getTags() {
        List<Tag> tags = new ArrayList<Tag>();
        // Trimming first keeps a leading space from producing an empty word; an empty field splits
        // into one empty string, which the check below drops. For example, "  x  y " gives
        // unlocked tags x and y.
        for (String text : tagEdit().getText().toString().trim().split("\\s+")) {
            if (!text.isEmpty()) {
                tags.add(new Tag(text, false));
            }
        }
        return tags;
    }

    final void enableInput() {
        setInputEnabled(true);
    }

    final void disableInput() {
        setInputEnabled(false);
    }

    /**
     * Description, category and tag inputs always change together.
     */
    private void setInputEnabled(boolean enabled) {
        findViewById(R.id.niconico_sdk_prefix_livedetailview_description).setEnabled(enabled);
        categorySpinner().setEnabled(enabled);
        tagEdit().setEnabled(enabled);
    }
}
