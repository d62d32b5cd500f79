/*
 * Immutable snapshot of three counters of a running program: current viewers, total viewers and
 * comments, each returned as passed.
 */
package jp.solveren.android.sdk.lib.api.live;

/**
 * One reading of the running program's statistics.
 */
public final class ProgramStatistics {

    private final int viewerCount;
    private final int totalViewerCount;
    private final int commentCount;

    /**
     * Arguments go in the order current viewers, total viewers, comments; since all three are
     * ints, swapped arguments would go unnoticed.
     */
    public ProgramStatistics(int viewerCount, int totalViewerCount, int commentCount) {
        this.viewerCount = viewerCount;
        this.totalViewerCount = totalViewerCount;
        this.commentCount = commentCount;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public int getTotalViewerCount() {
        return totalViewerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
