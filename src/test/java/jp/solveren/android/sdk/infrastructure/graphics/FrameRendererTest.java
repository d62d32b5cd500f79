package jp.solveren.android.sdk.infrastructure.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.bindings.unity.UnityRendererHooks;
import jp.solveren.android.sdk.domain.render.CaptionStyle;
import jp.solveren.android.sdk.domain.render.TextStyle;

@RunWith(RobolectricTestRunner.class)
public class FrameRendererTest {
    /**
     * The latest comments are drawn over the frame at the bottom right of the comment stage, at most
     * maxLines of them, and nothing once they are hidden.
     */
    @Test
    public void drawsTheLatestCaptionsInTheStage() {
        UnityRendererHooks hooks = new UnityRendererHooks(Robolectric.buildActivity(Activity.class).get(), 5.0f, 1280, 720);
        hooks.setup();
        CaptionStyle style = new CaptionStyle();
        style.setMaxLines(2);
        style.setAlignment(TextStyle.Alignment.BOTTOM);
        FrameRenderer.setCaptionStyle(style);
        FrameRenderer.setStageRect(100, 50, 800, 400);
        FrameRenderer.setCaptions(List.of("first", "second", "third"));
        hooks.onEndDraw();
        List<FrameRenderer.Caption> captions = FrameRenderer.getCaptions();

        assertEquals(2, captions.size());
        assertEquals("second", captions.get(0).text);
        assertEquals("third", captions.get(1).text);
        assertEquals(100, captions.get(0).x);
        int lineHeight = captions.get(1).y - captions.get(0).y;
        assertTrue(lineHeight > 0);
        assertEquals(450, captions.get(1).y + lineHeight, 1);

        FrameRenderer.setCaptions(Collections.emptyList());
        hooks.onEndDraw();
        assertEquals(List.of(), FrameRenderer.getCaptions());
    }
}
