package jp.solveren.android.sdk.infrastructure.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.solveren.android.sdk.domain.render.CaptionStyle;
import jp.solveren.android.sdk.domain.render.TextStyle;
import jp.solveren.android.sdk.infrastructure.opengl.GLUtility;

/**
 * Draws the SDK overlay on the current GL frame, once per frame on the GL thread: the caption lines
 * (the latest comments) laid out in the comment stage as the CaptionStyle says, each drawn into a
 * bitmap and uploaded into the overlay texture at its place.
 */
public final class FrameRenderer {
    private static int screenWidth;
    private static int screenHeight;
    private static int texture;
    private static volatile List<String> lines = Collections.emptyList();
    private static volatile float[] stage;
    private static volatile CaptionStyle style = new CaptionStyle();
    /**
     * Where the last render put each line in the overlay texture: {x, y, width, height}.
     */
    private static List<int[]> drawn = Collections.emptyList();

    private FrameRenderer() {
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        texture = 0;
    }

    /**
     * The texts to show, oldest first; an empty list shows nothing. Only the last getMaxLines() are
     * drawn.
     */
    public static void setCaptions(List<String> texts) {
        lines = new ArrayList<>(texts);
    }

    /**
     * The comment stage in screen pixels; until set, the whole screen.
     */
    public static void setStageRect(float x, float y, float width, float height) {
        stage = new float[] {x, y, width, height};
    }

    public static void setCaptionStyle(CaptionStyle captionStyle) {
        style = captionStyle;
    }

    /**
     * Does nothing before setScreenSize. The places the last render drew into are cleared first, so
     * the overlay texture holds the current lines only, and nothing when none is shown.
     */
    public static void render() {
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        CaptionStyle captionStyle = style;
        List<String> texts = lines;
        texts = texts.subList(Math.max(0, texts.size() - captionStyle.getMaxLines()), texts.size());
        float[] rect = stage != null ? stage : new float[] {0, 0, screenWidth, screenHeight};
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The font size is in points at the style's dpi.
        paint.setTextSize(captionStyle.getFontSize() * captionStyle.getDpiY() / 72f);
        // Lines are set one font spacing apart, never closer than the text size, each with the
        // stroke's width above and below it.
        float lineHeight = (float) Math.ceil(Math.max(paint.getFontSpacing(), paint.getTextSize())
                + captionStyle.getStrokeWidth() * 2);
        if (!texts.isEmpty() || !drawn.isEmpty()) {
            if (texture == 0) {
                int[] names = new int[1];
                GLES20.glGenTextures(1, names, 0);
                texture = names[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }
        for (int[] place : drawn) {
            Bitmap clear = Bitmap.createBitmap(place[2], place[3], Bitmap.Config.ARGB_8888);
            GLUtility.uploadCroppedBitmap(place[0], place[1], clear, 0, 0, place[2], place[3]);
        }
        List<int[]> places = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            int width = Math.max(1, (int) Math.ceil(paint.measureText(text) + captionStyle.getStrokeWidth() * 2));
            int height = Math.max(1, (int) lineHeight);
            LineLayout layout = new LineLayout(rect, width, lineHeight * texts.size(), lineHeight * i);
            captionStyle.applyTo(layout);
            int x = Math.max(0, Math.min(screenWidth - width, (int) layout.x));
            int y = Math.max(0, Math.min(screenHeight - height, (int) layout.y));
            width = Math.min(width, screenWidth - x);
            height = Math.min(height, screenHeight - y);
            GLUtility.uploadCroppedBitmap(x, y, draw(text, paint, captionStyle, width, height), 0, 0, width, height);
            places.add(new int[] {x, y, width, height});
        }
        drawn = places;
    }

    /**
     * The line outlined in black with the style's stroke width, filled in its colour.
     */
    private static Bitmap draw(String text, Paint paint, CaptionStyle captionStyle, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float baseline = captionStyle.getStrokeWidth() - paint.ascent();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(captionStyle.getStrokeWidth());
        paint.setColor(Color.argb(captionStyle.getAlpha(), 0, 0, 0));
        canvas.drawText(text, captionStyle.getStrokeWidth(), baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(captionStyle.getColor());
        canvas.drawText(text, captionStyle.getStrokeWidth(), baseline, paint);
        return bitmap;
    }

    /**
     * Places one line of a block of lines in the stage. Without an alignment the block starts at the
     * stage's top-left; a position is relative to that corner.
     */
    private static final class LineLayout implements TextStyle.Layout {
        private final float[] stage;
        private final float width;
        private final float blockHeight;
        private final float offset;
        float x;
        float y;

        LineLayout(float[] stage, float width, float blockHeight, float offset) {
            this.stage = stage;
            this.width = width;
            this.blockHeight = blockHeight;
            this.offset = offset;
            x = stage[0];
            y = stage[1] + offset;
        }

        @Override
        public void setPosition(float positionX, float positionY) {
            x = stage[0] + positionX;
            y = stage[1] + positionY + offset;
        }

        @Override
        public void alignTop(float fontSize) {
            y = stage[1] + offset;
        }

        @Override
        public void alignBottom(float fontSize) {
            y = stage[1] + stage[3] - blockHeight + offset;
        }

        @Override
        public void alignLeft(float fontSize) {
            x = stage[0];
        }

        @Override
        public void alignRight(float fontSize) {
            x = stage[0] + stage[2] - width;
        }
    }
}
