/*
 * Holds caption text settings: color, stroke, DPI, font size, line limit, and either an explicit
 * position or an alignment constant. applyTo pushes placement into a layout, where an explicit
 * position takes priority over alignment.
 */
package jp.solveren.android.sdk.domain.render;

import android.graphics.Color;

/**
 * 字幕のフォントスタイルです。
 * <p/>
 * 色の指定や字幕の位置はこのクラスで設定できます。
 */
public final class CaptionStyle implements TextStyle {
    private float strokeWidth = 3.0f;

    /**
     * Together with the red, green and blue fields, the defaults make opaque white.
     */
    private int alpha = 0xff;

    private int red = 0xff;

    private int green = 0xff;

    private int blue = 0xff;

    private float dpiX = 72;

    private float dpiY = 72;

    private float fontSize = 16;

    /**
     * This becomes true once a coordinate setter runs and neither coordinate equals
     * -Float.MAX_VALUE; the coordinates start at 0, so setting only X still enables explicit
     * placement with Y at 0.
     */
    private boolean hasPosition = false;

    private float positionX;

    private float positionY;

    /**
     * An alignment of 0 means applyTo makes no alignment call.
     */
    private int alignment = TextStyle.Alignment.DEFAULT;

    private int maxLines = 10;

    private boolean isPositionUnset() {
        // Either coordinate set to -Float.MAX_VALUE counts as unset, which is how a caller clears
        // the explicit position.
        return positionX == -Float.MAX_VALUE || positionY == -Float.MAX_VALUE;
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }

    @Override
    public final int getRed() {
        return red;
    }

    @Override
    public final int getGreen() {
        return green;
    }

    @Override
    public final int getBlue() {
        return blue;
    }

    @Override
    public final void applyTo(TextStyle.Layout layout) {
        // The explicit position wins, and the alignment is consulted only when no position is set.
        if (hasPosition) {
            layout.setPosition(positionX, positionY);
        } else if (alignment != 0) {
            // 表示位置の定数は 1 始まりで対応表を引く
            switch (AlignmentMapping.VALUES[alignment - 1]) {
                case 1:
                    layout.alignTop(fontSize);
                    break;
                case 2:
                    layout.alignBottom(fontSize);
                    break;
                case 3:
                    layout.alignLeft(fontSize);
                    break;
                case 4:
                    layout.alignRight(fontSize);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getMaxLines() {
        return maxLines;
    }

    @Override
    public final float getDpiX() {
        return dpiX;
    }

    @Override
    public final float getDpiY() {
        return dpiY;
    }

    @Override
    public final float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 字幕の色を取得します。
     *
     * @return ARGB形式で表現される色情報を返します。
     */
    public final int getColor() {
        // This packs the fields as 0xAARRGGBB, so the defaults give 0xFFFFFFFF.
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 字幕の表示位置を取得します。
     *
     * @return 表示位置の定数を返します。
     * @see TextStyle.Alignment
     */
    public final int getAlignment() {
        return alignment;
    }

    /**
     * 字幕のフォントサイズを取得します。
     *
     * @return フォントサイズを返します。
     */
    public final float getFontSize() {
        return fontSize;
    }

    /**
     * 字幕の配置位置を取得します。
     *
     * @return X軸の位置を取得します。
     */
    public final float getPositionX() {
        return positionX;
    }

    /**
     * 字幕の配置位置を取得します。
     *
     * @return Y軸の位置を取得します。
     */
    public final float getPositionY() {
        return positionY;
    }

    /**
     * 字幕の線幅を設定します。
     *
     * @param strokeWidth 線幅
     */
    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 字幕の表示位置を設定します。
     *
     * @param alignment 表示位置の定数
     * @see TextStyle.Alignment
     */
    public final void setAlignment(int alignment) {
        // Clearing hasPosition makes the alignment take effect, while the stored coordinates are
        // kept.
        hasPosition = false;
        this.alignment = alignment;
    }

    /**
     * 字幕の色を設定します。<br>
     * ＊色の透明度は255となります。
     *
     * @param r Red値(0-255)
     * @param g Green値(0-255)
     * @param b Blue値(0-255)
     */
    public final void setColor(int r, int g, int b) {
        // Alpha is forced to fully opaque, and r, g and b are stored without a range check.
        this.alpha = 255;
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    /**
     * 字幕の横方向のDpiを設定します。
     *
     * @param dpiX 横方向のDpi
     */
    public final void setDpiX(float dpiX) {
        this.dpiX = dpiX;
    }

    /**
     * 字幕の縦方向のDpiを設定します。
     *
     * @param dpiY 縦方向のDpi
     */
    public final void setDpiY(float dpiY) {
        this.dpiY = dpiY;
    }

    /**
     * 字幕の最大表示行数を設定します。
     *
     * @param maxlines 最大表示行数
     */
    public final void setMaxLines(int maxlines) {
        this.maxLines = maxlines;
    }

    /**
     * 字幕のフォントサイズを設定します
     *
     * @param fontSize フォントサイズ
     */
    public final void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 字幕の配置位置を設定します。
     *
     * @param posY Y軸の位置
     */
    public final void setPositionY(float posY) {
        positionY = posY;
        // The flag is recomputed from both coordinates on every set, so passing -Float.MAX_VALUE
        // turns explicit placement off again.
        hasPosition = !isPositionUnset();
    }

    /**
     * 字幕の配置位置を設定します。
     *
     * @param posX X軸の位置
     */
    public final void setPositionX(float posX) {
        positionX = posX;
        // As with Y, this re-enables explicit placement unless either coordinate is
        // -Float.MAX_VALUE.
        hasPosition = !isPositionUnset();
    }
}
