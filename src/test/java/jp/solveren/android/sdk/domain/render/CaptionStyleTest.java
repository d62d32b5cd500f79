/*
 * Checks the calls CaptionStyle.applyTo makes on a layout that records each call as a string,
 * covering no call, each alignment, an explicit position, and a fallback to alignment.
 */
package jp.solveren.android.sdk.domain.render;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CaptionStyleTest {
    private final List<String> calls = new ArrayList<>();
    private final TextStyle.Layout layout = new TextStyle.Layout() {
        @Override
        public void setPosition(float x, float y) {
            calls.add("position " + x + "," + y);
        }

        @Override
        public void alignTop(float fontSize) {
            calls.add("top " + fontSize);
        }

        @Override
        public void alignBottom(float fontSize) {
            calls.add("bottom " + fontSize);
        }

        @Override
        public void alignLeft(float fontSize) {
            calls.add("left " + fontSize);
        }

        @Override
        public void alignRight(float fontSize) {
            calls.add("right " + fontSize);
        }
    };

    @Test
    public void appliesAlignmentOrPosition() {
        CaptionStyle style = new CaptionStyle();
        // A fresh style makes no layout call: the expected list has nothing before the first
        // alignment.
        style.applyTo(layout);
        style.setFontSize(24);
        for (int alignment : new int[] {TextStyle.Alignment.TOP, TextStyle.Alignment.BOTTOM, TextStyle.Alignment.LEFT, TextStyle.Alignment.RIGHT}) {
            style.setAlignment(alignment);
            style.applyTo(layout);
        }
        style.setPositionX(10);
        // Setting only X gives a position call with Y at 0.0.
        style.applyTo(layout);
        // With Y at -Float.MAX_VALUE, the style falls back to the last alignment set, RIGHT,
        // instead of positioning.
        style.setPositionY(-Float.MAX_VALUE);
        style.applyTo(layout);
        assertEquals(List.of("top 24.0", "bottom 24.0", "left 24.0", "right 24.0", "position 10.0,0.0", "right 24.0"), calls);
    }
}
