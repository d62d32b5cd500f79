/*
 * Keeps one LiveDraft for its whole life and hands it to editors. setDetailExpanded is how code
 * outside the draft package reaches the draft's package-private setter.
 */
package jp.solveren.android.sdk.model.session.state.draft;

/**
 * 入力内容（LiveDraft）を表示をまたいで保持する。
 *
 */
public final class DraftStore {

    /** 下書きを書き換える処理 */
    public interface Editor {
        void edit(LiveDraft draft);
    }

    private final LiveDraft draft = new LiveDraft();

    public LiveDraft getDraft() {
        return draft;
    }

    public void edit(Editor editor) {
        editor.edit(draft);
    }

    public void setDetailExpanded(boolean expanded) {
        draft.setDetailExpanded(expanded);
    }
}
