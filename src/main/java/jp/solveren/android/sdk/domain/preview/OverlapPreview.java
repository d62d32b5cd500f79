/*
 * Holds where and how the camera preview is drawn over the game picture: a screen corner
 * (gravity), a size, a margin, an extra offset and a border. The setters store values without
 * range checks. PreviewCamera reads the size, gravity, margin and offset on each frame to place
 * the camera image.
 */
package jp.solveren.android.sdk.domain.preview;

import android.graphics.Color;

/**
 * Placement of the camera preview laid over the game picture. Values are kept as given.
 */
public final class OverlapPreview {

    // 1 始まりの定数です（GravitySwitchMap は getGravity() - 1 で引きます）。
    public static final class Gravity {
        public static final int TOP_LEFT = 1;
        public static final int TOP_RIGHT = 2;
        public static final int BOTTOM_LEFT = 3;
        public static final int BOTTOM_RIGHT = 4;

        private Gravity() {
        }
    }

    /**
     * Defaults to the bottom-right corner at 160 by 120, with zero margin, zero offset, zero
     * border width and a white border.
     */
    private int gravity = Gravity.BOTTOM_RIGHT;
    private float width = 160;
    private float height = 120;
    /**
     * The offsets are added after the corner and margin. For example, bottom-right on a 1280 by
     * 720 capture with a margin of 10 gives x = 1280 - 160 - 10 = 1110 and y = 720 - 120 - 10 =
     * 590.
     */
    private float positionX;
    private float positionY;
    private float margin;
    private float borderWidth;
    private int borderColor = Color.WHITE;

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    // Opaque: the alpha is not set by callers.
    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int red, int green, int blue) {
        // Each component is read as 0 to 255, so (255, 0, 0) gives 0xFFFF0000.
        this.borderColor = Color.argb(255, red, green, blue);
    }
}
