package jp.solveren.android.sdk.infrastructure.capture;

import android.hardware.Camera;

import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;
import jp.solveren.android.sdk.infrastructure.memory.MemoryPool;

/**
 * The device camera shown over the game and composited into the broadcast. Each preview frame goes
 * into a MemoryPool block and is queued to native capture with the placement set last: the frame is
 * cropped to the preview's shape around its centre and scaled to the preview's size.
 */
@SuppressWarnings("deprecation")
public final class PreviewCamera implements CameraPreview, Camera.PreviewCallback {
    private final int id;
    Camera camera;
    private MemoryPool pool;
    private int frameWidth;
    private int frameHeight;
    private float x;
    private float y;
    private float width;
    private float height;

    public PreviewCamera(int id) {
        this.id = id;
    }

    @Override
    public final int getId() {
        return id;
    }

    /**
     * Top-left corner and size of the preview, in screen (capture size) pixels.
     */
    public final synchronized void setPlacement(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Opens the camera and starts its preview; frames arrive on this thread's Looper.
     */
    public final synchronized void open() {
        NativeUtil.ensureLoaded();
        camera = Camera.open(id);
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        pool = new MemoryPool(2, frameWidth * frameHeight * 3 / 2);
        camera.setPreviewCallback(this);
        camera.startPreview();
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
        if (camera == null || width <= 0 || height <= 0) {
            return;
        }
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
