/*
 * An immutable live-program tag: its text and a locked flag, both set only through the constructor
 * and never changed afterwards.
 */
package jp.solveren.android.sdk.model.api.live.tag;

/**
 * 生放送のタグ。locked のタグは利用者が編集できない（アプリが指定したもの）。
 *
 */
public class Tag {

    private final String text;

    private final boolean locked;

    public Tag(String text, boolean locked) {
        this.text = text;
        this.locked = locked;
    }

    public String getText() {
        return text;
    }

    public boolean isLocked() {
        return locked;
    }
}
