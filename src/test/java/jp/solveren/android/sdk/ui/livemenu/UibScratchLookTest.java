package jp.solveren.android.sdk.ui.livemenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.api.live.ProgramStatus;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.model.session.SessionConfig;
import jp.solveren.android.sdk.model.session.SessionContext;

// SCRATCH (uib): look at the menu once; deleted after.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UibScratchLookTest {

    @Test
    public void land() throws Exception { look("w800dp-h400dp-land", "/tmp/uib-land.png"); }

    @Test
    public void port() throws Exception { look("w400dp-h800dp-port", "/tmp/uib-port.png"); }

    private void look(String q, String out) throws Exception {
        RuntimeEnvironment.setQualifiers(q);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout game = new FrameLayout(a);
        game.setBackgroundColor(0xFF3060A0);
        game.addView(new SurfaceView(a), new FrameLayout.LayoutParams(-1, -1));
        a.setContentView(game);
        shadowOf(Looper.getMainLooper()).idle();
        SessionContext s = new SessionContext(new SessionConfig(true, false, true, SdkSessionManager.Bitrate.MEDIUM));
        List<Comment> comments = new ArrayList<>();
        comments.add(new LiveComment(1, "hello", 0xFFFFFFFF, LiveComment.Position.NORMAL, LiveComment.Size.MEDIUM, 5000, false));
        LiveMenuPopup p = new LiveMenuPopup(a, new Handler(Looper.getMainLooper()), s, comments);
        final List<String> events = new ArrayList<>();
        p.setListener((PublishState.Listener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PublishState.Listener.class}, (o, m, args) -> { events.add(m.getName()); return null; }));
        p.setProgramId("lv123");
        p.updateStatus(new ProgramStatus(12, 34), 83000, false, true, true, true, 0.5f, SdkSessionManager.Bitrate.MEDIUM);
        p.showMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("EVENTS after show " + events + " showing=" + p.isShowing() + " menuVis=" + p.getMenuView().getVisibility());
        View root = p.getContentView().getRootView();
        View decor = a.getWindow().getDecorView();
        System.out.println("decor " + decor.getWidth() + "x" + decor.getHeight() + " popup " + root.getWidth() + "x" + root.getHeight());
        int[] loc = new int[2];
        root.getLocationOnScreen(loc);
        System.out.println("popup at " + loc[0] + "," + loc[1]);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        decor.draw(c);
        c.translate(0, decor.getHeight() - root.getHeight());
        root.draw(c);
        try (FileOutputStream f = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, f); }
        // tap outside area
        p.getMenuView().findViewById(jp.solveren.android.sdk.R.id.niconico_sdk_prefix_livemenuview_outside_area).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("EVENTS after hide " + events + " showing=" + p.isShowing());
    }
}
