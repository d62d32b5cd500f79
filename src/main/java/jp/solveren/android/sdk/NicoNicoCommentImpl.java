/*
 * Adapts a received LiveComment to the public comment type, reading each value from the wrapped
 * comment at call time, so nothing is copied at construction.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.domain.comment.LiveComment;

/**
 * Read-only view of a received LiveComment; the position and size enums map by ordinal.
 */
final class NicoNicoCommentImpl implements NicoNicoComment {

    private final LiveComment comment;

    NicoNicoCommentImpl(LiveComment comment) {
        this.comment = comment;
    }

    @Override
    public int getNumber() {
        return comment.getNumber();
    }

    @Override
    public String getText() {
        return comment.getText();
    }

    @Override
    public int getColor() {
        return comment.getColor();
    }

    @Override
    public NicoNicoCommentPosition getPosition() {
        // A position ordinal with no NicoNicoCommentPosition at the same index throws
        // ArrayIndexOutOfBoundsException; for example, ordinal 2 gives Bottom.
        return NicoNicoCommentPosition.values()[comment.getPosition().ordinal()];
    }

    @Override
    public NicoNicoCommentSize getSize() {
        return NicoNicoCommentSize.values()[comment.getSize().ordinal()];
    }

    @Override
    public long getVpos() {
        return comment.getVpos();
    }

    @Override
    public boolean isMine() {
        return comment.isMine();
    }
}
