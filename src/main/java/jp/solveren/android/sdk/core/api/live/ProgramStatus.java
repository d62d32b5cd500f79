/*
 * Holds a live program's viewer count and comment count, fixed at construction; the getters return
 * them unchecked, with no limit on sign or range.
 */
package jp.solveren.android.sdk.core.api.live;

/**
 * 放送中番組の視聴者数とコメント数.
 */
public class ProgramStatus {

    private final int watchCount;
    private final int commentCount;

    public ProgramStatus(int watchCount, int commentCount) {
        this.watchCount = watchCount;
        this.commentCount = commentCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
