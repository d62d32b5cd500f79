/*
 * Drives the camera through the public API while feeding frames in directly and collecting the
 * captured pictures from ScreenGrabberService.
 */
package jp.solveren.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import jp.solveren.android.sdk.bindings.unity.UnityRendererHooks;
import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.infrastructure.capture.CapturedFrame;
import jp.solveren.android.sdk.infrastructure.capture.FrameSink;
import jp.solveren.android.sdk.infrastructure.capture.PreviewCamera;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;

/**
 * The camera through NicoNicoCamera and NicoNicoHooks: the preview placed by its gravity lands in that corner of the
 * broadcast picture, the asked frame rate reaches the device camera, and the renderer's pause stops capture until
 * its next frame.
 */
@RunWith(RobolectricTestRunner.class)
public class NicoNicoCameraTest {

    @Test
    public void previewShowsAtEachGravity() throws Exception {
        // The hooks draw a 1280x720 screen, which capture scales to a 512x288 picture at 20 frames
        // a second.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        BlockingQueue<byte[]> pictures = capturedPictures();
        UnityRendererHooks hooks = new UnityRendererHooks(activity, 5.0f, 1280, 720);
        hooks.setup();
        hooks.onEndDraw();
        ScreenGrabberService.startCapture(512, 288, 20);
        NicoNicoCamera camera = NicoNico.getSharedInstance().getCamera();
        // A 320x180 preview is a quarter of the 1280x720 screen in each direction, so in the
        // 512x288 picture it covers 128x72: 320/1280 * 512 = 128.
        camera.setPreviewWidth(320);
        camera.setPreviewHeight(180);
        camera.setPreviewMargin(0);
        // Reads the private PreviewCamera so that frames can be pushed in without a real device.
        Field previewCamera = SdkSessionManager.class.getDeclaredField("previewCamera");
        previewCamera.setAccessible(true);
        // Centres of the four 128x72 corners of the 512x288 picture, in gravity order.
        int[][] centres = {{64, 36}, {448, 36}, {64, 252}, {448, 252}};
        // Shown once, then moved to each corner while shown: a change applies from the next camera frame.
        camera.setPreviewVisible(true);
        for (NicoNicoCamera.OverlapPreviewGravity gravity : NicoNicoCamera.OverlapPreviewGravity.values()) {
            camera.setPreviewGravity(gravity);
            assertEquals(gravity, camera.getPreviewGravity());
            // A 640x480 frame in a 4:2:0 layout: the first 640*480 bytes are luma, all set to 200,
            // and the chroma bytes stay zero.
            byte[] frame = new byte[640 * 480 * 3 / 2];
            Arrays.fill(frame, 0, 640 * 480, (byte) 200);
            ((PreviewCamera) previewCamera.get(SdkSessionManager.getInstance())).onPreviewFrame(frame, null);
            // Throws away pictures taken before this frame, so only pictures captured after the
            // gravity change are checked.
            pictures.clear();
            byte[] picture = null;
            // Waits for three pictures and keeps the last one, so the checked picture comes after
            // the new frame has been drawn.
            for (int i = 0; i < 3; i++) {
                do {
                    hooks.onEndDraw();
                    picture = pictures.poll(30, TimeUnit.MILLISECONDS);
                } while (picture == null);
            }
            for (int corner = 0; corner < 4; corner++) {
                // Reads the luma at the corner's centre from row-major 512-wide data.
                int luma = picture[centres[corner][1] * 512 + centres[corner][0]] & 0xff;
                // Only the corner whose index equals the gravity's ordinal shows the preview's
                // 200; every other corner must read 16.
                assertEquals(gravity + " corner " + corner, corner == gravity.ordinal() ? 200 : 16, luma);
            }
        }
        camera.setPreviewVisible(false);
        assertEquals(false, camera.isPreviewVisible());
        hooks.onEndDraw();
        // Stops capture so that no worker keeps running into the next test.
        ScreenGrabberService.stopDispatching();
        ScreenGrabberService.terminate();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void askedFrameRateReachesTheDeviceCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NicoNico.initialize(activity, "cid", "csecret", new DefaultNicoNicoFeatures());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        NicoNicoCamera camera = NicoNico.getSharedInstance().getCamera();
        // Set before the preview is shown, so it applies when the camera opens.
        camera.setFramesPerSecond(15);
        camera.setPreviewVisible(true);
        Field previewCamera = SdkSessionManager.class.getDeclaredField("previewCamera");
        previewCamera.setAccessible(true);
        // Reads the device Camera that PreviewCamera holds, to inspect its parameters.
        Field device = PreviewCamera.class.getDeclaredField("camera");
        device.setAccessible(true);
        Camera shown = (Camera) device.get(previewCamera.get(SdkSessionManager.getInstance()));
        int[] range = new int[2];
        shown.getParameters().getPreviewFpsRange(range);
        // The camera's fps range is in thousandths of a frame, so 15 fps is asked as 15000 for
        // both ends of the range.
        assertArrayEquals(new int[] {15000, 15000}, range);
        // a change while the preview shows reaches the camera at once
        camera.setFramesPerSecond(30);
        shown.getParameters().getPreviewFpsRange(range);
        assertArrayEquals(new int[] {30000, 30000}, range);
        camera.setPreviewVisible(false);
    }

    /** The captured pictures, as the broadcast takes them. */
    private static BlockingQueue<byte[]> capturedPictures() {
        // Holds at most 100 pictures; offer drops any picture that arrives while the queue is
        // full.
        BlockingQueue<byte[]> pictures = new ArrayBlockingQueue<>(100);
        ScreenGrabberService.setFrameSink(new FrameSink() {
            @Override
            public void onFrame(CapturedFrame frame) {
                byte[] picture = new byte[frame.getBuffer().getSize()];
                // Copies the pixels out before releasing the buffer, since the buffer can be
                // reused once released.
                frame.getBuffer().copyTo(picture);
                frame.getBuffer().release();
                pictures.offer(picture);
            }

            @Override
            public void onStopped() {
            }
        });
        return pictures;
    }

    @Test
    public void onPauseStopsCaptureUntilTheNextFrame() throws Exception {
        BlockingQueue<byte[]> pictures = capturedPictures();
        NicoNicoHooks.onSurfaceCreated(2, 0);
        ScreenGrabberService.startCapture(512, 288, 20);
        // Draws frames until the first picture arrives, which shows capture is running.
        do {
            NicoNicoHooks.onDrawFrameBegin();
            NicoNicoHooks.onDrawFrameEnd();
        } while (pictures.poll(30, TimeUnit.MILLISECONDS) == null);
        NicoNicoHooks.onPause();
        // After onPause, five frame ends with no frame begin must produce no picture.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            NicoNicoHooks.onDrawFrameEnd();
        }
        // Gives any late picture a further 100 ms to appear before concluding that capture
        // stopped.
        assertEquals(null, pictures.poll(100, TimeUnit.MILLISECONDS));
        // The next full frame, begin then end, resumes capture and produces a picture within a
        // second.
        NicoNicoHooks.onDrawFrameBegin();
        Thread.sleep(60);
        NicoNicoHooks.onDrawFrameEnd();
        assertNotNull(pictures.poll(1, TimeUnit.SECONDS));
        ScreenGrabberService.stopDispatching();
        ScreenGrabberService.terminate();
    }
}
