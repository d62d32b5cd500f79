/*
 * The signed-in user's ID, nickname, thumbnails and premium flag.
 */
package jp.solveren.android.sdk;

public interface NicoNicoUser {
    String getUserId();
    String getNickName();
    String getThumbnailURL();
    String getThumbnailSmallURL();
    boolean isPremium();
}
