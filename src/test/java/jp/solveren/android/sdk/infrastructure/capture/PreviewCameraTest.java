/*
 * Tests camera-preview compositing into captured screen pictures, and a dispatcher stopped before
 * its loop runs. The first test routes captured frames through ScreenGrabberService's static sink
 * into a queue and places a preview with OverlapPreview. It starts capture and preview, feeds one
 * camera frame through Robolectric's Camera shadow, and pumps draws until a composed picture
 * arrives. It then checks every luma byte.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.bindings.unity.UnityRendererHooks;
import jp.solveren.android.sdk.domain.preview.OverlapPreview;

@RunWith(RobolectricTestRunner.class)
public class PreviewCameraTest {
    /**
     * A 320x180 preview at (640, 360) of a 1280x720 game shows in the 512x288 broadcast picture at
     * (256, 144), 128x72, cropped around the camera frame's centre to the preview's shape.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void compositesCameraFramesAtTheirPlacement() throws Exception {
        BlockingQueue<byte[]> pictures = new ArrayBlockingQueue<>(100);
        UnityRendererHooks hooks = new UnityRendererHooks(Robolectric.buildActivity(Activity.class).get(), 5.0f, 1280, 720);
        hooks.setup();
        ScreenGrabberService.setFrameSink(new FrameSink() {
            @Override
            public void onFrame(CapturedFrame frame) {
                byte[] picture = new byte[frame.getBuffer().getSize()];
                frame.getBuffer().copyTo(picture);
                // The sink releases each buffer right after copying it, so the queue holds only
                // byte copies.
                frame.getBuffer().release();
                // offer drops a picture once 100 are queued, rather than blocking the thread that
                // delivers frames.
                pictures.offer(picture);
            }

            @Override
            public void onStopped() {
            }
        });
        OverlapPreview layout = new OverlapPreview();
        layout.setGravity(OverlapPreview.Gravity.TOP_LEFT);
        layout.setPositionX(640);
        layout.setPositionY(360);
        layout.setWidth(320);
        layout.setHeight(180);
        PreviewCamera camera = new PreviewCamera(0, layout);
        camera.open(20);
        hooks.onEndDraw();
        ScreenGrabberService.startCapture(512, 288, 20);
        ScreenGrabberService.startCameraPreview(camera);
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        // The frame has a full luma plane plus half that for chroma; only the luma plane is
        // filled, with 200.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 200);
        // rows above and below the 16:9 band are cropped away
        int band = (size.height - size.width * 9 / 16) / 2;
        Arrays.fill(frame, 0, size.width * band, (byte) 50);
        Arrays.fill(frame, size.width * (size.height - band), size.width * size.height, (byte) 50);
        shadowOf(camera.camera).invokePreviewCallback(frame);
        byte[] picture = null;
        // This loop has no bound: it keeps drawing until the composed picture reaches the queue.
        while (picture == null) {
            hooks.onEndDraw();
            picture = pictures.poll(30, TimeUnit.MILLISECONDS);
        }
        ScreenGrabberService.stopCameraPreview();
        hooks.onEndDraw();
        camera.close();
        ScreenGrabberService.stopDispatching();
        ScreenGrabberService.terminate();

        // Only the first 512*288 bytes, the luma plane, are checked. The scale is 512/1280 = 0.4,
        // so the 320x180 preview at (640, 360) becomes 128x72 at (256, 144). Every other pixel
        // holds 16, the luma of black.
        for (int y = 0; y < 288; y++) {
            for (int x = 0; x < 512; x++) {
                boolean inside = x >= 256 && x < 384 && y >= 144 && y < 216;
                assertEquals(x + "," + y, inside ? 200 : 16, picture[y * 512 + x] & 0xff);
            }
        }
    }

    /** A stop() that comes before the new dispatch thread's first pass ends that pass at once. */
    @Test
    public void dispatchEndsWhenStoppedBeforeItsThreadRuns() throws Exception {
        FrameDispatcher dispatcher = new FrameDispatcher();
        // The dispatcher is stopped before the loop thread even exists.
        dispatcher.stop();
        Thread pass = new Thread(new FrameDispatchLoop(dispatcher));
        pass.start();
        pass.join(2000);
        // Liveness is read before the second stop, so that stop cannot be what ended the pass.
        boolean running = pass.isAlive();
        dispatcher.stop();
        assertFalse(running);
    }
}
