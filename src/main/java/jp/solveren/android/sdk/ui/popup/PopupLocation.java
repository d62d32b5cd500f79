/*
 * Holds the three values a popup is placed by: a gravity and an x and y offset, all set once in
 * the constructor and only read afterwards.
 */
package jp.solveren.android.sdk.ui.popup;

/**
 * ポップアップの表示位置（gravity とオフセット）.
 */
public final class PopupLocation {

    private final int gravity;
    private final int x;
    private final int y;

    public PopupLocation(int gravity, int x, int y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    public int getGravity() {
        return gravity;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
