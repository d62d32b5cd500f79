/*
 * Mutable form data for a live program not yet created: two text fields, two option flags, a
 * detail-panel flag, a category and tags.
 */
package jp.solveren.android.sdk.model.session.state.draft;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;

/**
 * まだ送っていない生放送作成の入力内容。
 *
 */
public class LiveDraft {

    /**
     * Title, description and category start null, and every boolean starts false.
     */
    private String title;

    private String description;

    private boolean timeShiftEnabled;

    private boolean communityOnly;

    private boolean detailExpanded;

    private Category category;

    /**
     * Starts as an empty, modifiable list. getTags returns this same list, so callers that change
     * it change the draft directly.
     */
    private List<Tag> tags = new ArrayList<Tag>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    public void setTimeShiftEnabled(boolean timeShiftEnabled) {
        this.timeShiftEnabled = timeShiftEnabled;
    }

    public boolean isCommunityOnly() {
        return communityOnly;
    }

    public void setCommunityOnly(boolean communityOnly) {
        this.communityOnly = communityOnly;
    }

    public boolean isDetailExpanded() {
        return detailExpanded;
    }

    /**
     * Package-private, so code outside this package must go through DraftStore.setDetailExpanded.
     */
    void setDetailExpanded(boolean detailExpanded) {
        this.detailExpanded = detailExpanded;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Replaces the list reference as given, without copying; a null argument leaves getTags
     * returning null.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
