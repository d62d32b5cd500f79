package jp.solveren.android.sdk.infrastructure.capture;

import android.hardware.Camera;

import jp.solveren.android.sdk.domain.preview.OverlapPreview;
import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;
import jp.solveren.android.sdk.infrastructure.memory.MemoryPool;

/**
 * The device camera shown over the game and composited into the broadcast. Each preview frame goes
 * into a MemoryPool block and is queued to native capture where the preview layout places it at that
 * frame: the frame is cropped to the preview's shape around its centre and scaled to the preview's size.
 */
@SuppressWarnings("deprecation")
public final class PreviewCamera implements CameraPreview, Camera.PreviewCallback {
    private final int id;
    private final OverlapPreview layout;
    Camera camera;
    private MemoryPool pool;
    private int frameWidth;
    private int frameHeight;

    public PreviewCamera(int id, OverlapPreview layout) {
        this.id = id;
        this.layout = layout;
    }

    @Override
    public final int getId() {
        return id;
    }

    /**
     * Opens the camera and starts its preview at the given rate; frames arrive on this thread's Looper.
     */
    public final synchronized void open(int framesPerSecond) {
        NativeUtil.ensureLoaded();
        camera = Camera.open(id);
        setFramesPerSecond(framesPerSecond);
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        pool = new MemoryPool(2, frameWidth * frameHeight * 3 / 2);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * Asks the open camera for a fixed preview rate (frames per second).
     */
    public final synchronized void setFramesPerSecond(int framesPerSecond) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFpsRange(framesPerSecond * 1000, framesPerSecond * 1000);
            camera.setParameters(parameters);
        }
    }

    public final synchronized void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public final synchronized void onPreviewFrame(byte[] data, Camera source) {
        float width = layout.getWidth();
        float height = layout.getHeight();
        if (camera == null || width <= 0 || height <= 0) {
            return;
        }
        // The layout's corner, then its margin and position offset, in screen (capture size) pixels.
        int[] screen = ScreenGrabberService.getCaptureSize();
        int gravity = layout.getGravity();
        boolean left = gravity == OverlapPreview.Gravity.TOP_LEFT || gravity == OverlapPreview.Gravity.BOTTOM_LEFT;
        boolean top = gravity == OverlapPreview.Gravity.TOP_LEFT || gravity == OverlapPreview.Gravity.TOP_RIGHT;
        float x = (left ? layout.getMargin() : screen[0] - width - layout.getMargin()) + layout.getPositionX();
        float y = (top ? layout.getMargin() : screen[1] - height - layout.getMargin()) + layout.getPositionY();
        MemoryPoolBlock block = pool.put(data);
        int cropWidth = frameWidth;
        int cropHeight = frameHeight;
        if (width * frameHeight > height * frameWidth) {
            cropHeight = Math.round(frameWidth * height / width);
        } else {
            cropWidth = Math.round(frameHeight * width / height);
        }
        float scale = width / cropWidth;
        ScreenGrabberService.queueCameraFrameWithPosition(frameWidth, frameHeight, pool, block, x, y, scale, scale, 0,
                (frameWidth - cropWidth) / 2, (frameHeight - cropHeight) / 2, cropWidth, cropHeight);
    }
}
