package jp.solveren.android.sdk.domain.render;

/**
 * Style of a caption or comment text, read by the overlay renderer, which supplies the Layout.
 */
public interface TextStyle {
    int getAlpha();

    int getRed();

    int getGreen();

    int getBlue();

    void applyTo(Layout layout);

    int getMaxLines();

    float getDpiX();

    float getDpiY();

    float getStrokeWidth();

    /**
     * Position constants. DEFAULT places nothing; the others start at 1 and index AlignmentMapping.
     */
    final class Alignment {
        public static final int DEFAULT = 0;
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
        public static final int LEFT = 3;
        public static final int RIGHT = 4;

        private Alignment() {
        }
    }

    interface Layout {
        void setPosition(float x, float y);

        void alignTop(float fontSize);

        void alignBottom(float fontSize);

        void alignLeft(float fontSize);

        void alignRight(float fontSize);
    }
}
