package jp.solveren.android.sdk;

public interface NicoNicoComment {

    // Same order as LiveComment.Position.
    enum NicoNicoCommentPosition {
        Normal,
        Top,
        Bottom
    }

    // Same order as LiveComment.Size.
    enum NicoNicoCommentSize {
        Medium,
        Big,
        Small
    }

    int getNumber();
    String getText();
    // ARGB
    int getColor();
    NicoNicoCommentPosition getPosition();
    NicoNicoCommentSize getSize();
    // Milliseconds from the program's start.
    long getVpos();
    boolean isMine();
}
