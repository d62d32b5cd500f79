/*
 * Immutable value for one received live comment: the constructor stores all seven values and the
 * getters return them unchanged, three of them through the Comment interface that the comment list
 * reads.
 */
package jp.solveren.android.sdk.domain.comment;

/**
 * One received live comment.
 */
public final class LiveComment implements Comment {

    public enum Position {
        NORMAL,
        TOP,
        BOTTOM
    }

    public enum Size {
        MEDIUM,
        BIG,
        SMALL
    }

    private final int number;
    private final String text;
    /**
     * Packed ARGB, so 0xFFFF0000 is opaque red.
     */
    private final int color;
    private final Position position;
    private final Size size;
    private final long vpos;
    private final boolean mine;

    /**
     * No value is checked, so null text, position or size are stored as given.
     */
    public LiveComment(int number, String text, int color, Position position, Size size, long vpos, boolean mine) {
        this.number = number;
        this.text = text;
        this.color = color;
        this.position = position;
        this.size = size;
        this.vpos = vpos;
        this.mine = mine;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String getText() {
        return text;
    }

    // ARGB
    public int getColor() {
        return color;
    }

    public Position getPosition() {
        return position;
    }

    public Size getSize() {
        return size;
    }

    @Override
    public long getVpos() {
        return vpos;
    }

    public boolean isMine() {
        return mine;
    }
}
