/*
 * A program as apps see it: ID, title, description, thumbnail URL and statistics.
 */
package jp.solveren.android.sdk;

public interface NicoNicoPublishProgram {
    String getProgramId();
    String getTitle();
    String getProgramDescription();
    String getThumbnailURL();
    // Never null.
    NicoNicoProgramStatistics getStatistics();
}
