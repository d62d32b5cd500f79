package jp.solveren.android.sdk.domain.comment;

/**
 * One comment as the menu's comment list shows it; vpos is in milliseconds.
 */
public interface Comment {
    int getNumber();
    String getText();
    long getVpos();
}
