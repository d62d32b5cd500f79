/*
 * Static entry point that turns capture and preview requests into tasks and runs them on the
 * thread that calls renderFrame. The start and stop requests are queued as Runnable objects.
 * renderFrame drains that queue before native_beforeRender, but only once setCaptureSize has run,
 * because the start tasks read captureSize. After each render, grabFrame has native code fill a
 * CapturedFrame and passes it to a single FrameDispatcher. That dispatcher delivers only the
 * newest frame to the FrameSink on its own thread. Camera frames take a separate path, through
 * MemoryPool callbacks that call native code directly.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import java.util.concurrent.ConcurrentLinkedQueue;

import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.buffer.MemoryPoolBlock;
import jp.solveren.android.sdk.infrastructure.buffer.VideoBufferInfo;
import jp.solveren.android.sdk.infrastructure.memory.MemoryPool;

public class ScreenGrabberService {

    /**
     * A concurrent queue, so any thread can add tasks while the rendering thread drains it in
     * renderFrame.
     */
    private static ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    /**
     * One dispatcher shared by every caller; setFrameSink starts its thread and stopDispatching
     * ends it.
     */
    private static FrameDispatcher dispatcher = new FrameDispatcher();
    /**
     * Always replaced as a whole object, never changed in place, so a reader that copies the
     * reference sees a width and height from the same setCaptureSize call.
     */
    static volatile CaptureSize captureSize;

    /**
     * Read by the start tasks to report onCaptureFailed; the dispatcher keeps its own copy for
     * delivering frames.
     */
    static FrameSink frameSink;
    /**
     * Set by pause and cleared by renderFrame; while it is set, grabFrame grabs nothing. volatile
     * because pause is called on the UI thread and the render hooks run on the GL thread.
     */
    private static volatile boolean paused;

    public static void startMenuPreview(int assetId, int width, int height, int screenOrientation) {
        pendingTasks.add(new StartMenuPreviewTask(assetId, width, height, screenOrientation));
    }

    public static void startCameraPreview(CaptureCamera camera) {
        pendingTasks.add(new StartPreviewTask(camera));
    }

    /**
     * Cross-multiplied to avoid division: 1280x960 gives 3840 <= 3840, true; 1920x1080 gives 5760
     * <= 4320, false.
     */
    public static boolean isWithinFourThreeRatio() {
        if (captureSize == null) {
            return false;
        } else {
            return captureSize.width * 3 <= captureSize.height * 4;
        }
    }

    public static void startCapture(int width, int height, int fps) {
        // Unlike the other requests, this one is dropped, not queued, when no size has been set
        // yet.
        if (captureSize != null) {
            pendingTasks.add(new StartCaptureTask(width, height, fps));
        }
    }

    static native boolean native_initialize(int width, int height);

    static native void native_start(int width, int height, int fps);

    private static native int native_beforeRender();

    private static native boolean native_afterRender(CapturedFrame frame);

    static native void native_stop();

    private static native void native_finalize();

    public static void stopCapture() {
        pendingTasks.add(new StopCaptureTask());
    }

    public static void stopMenuPreview() {
        pendingTasks.add(new StopMenuPreviewTask());
    }

    public static void stopCameraPreview() {
        pendingTasks.add(new StopPreviewTask());
    }

    public static void setCaptureSize(int width, int height) {
        CaptureSize size = new CaptureSize();
        size.width = width;
        size.height = height;
        captureSize = size;
    }

    public static void setFrameSink(FrameSink frameSink) {
        ScreenGrabberService.frameSink = frameSink;
        // The sink is set before start, so the loop's first pass sees it; start does nothing while
        // a thread exists, so a repeat call only swaps the sink.
        dispatcher.setFrameSink(frameSink);
        dispatcher.start();
    }

    /**
     * Runs the queued tasks in the order they were submitted, then calls native_beforeRender. With
     * no size set, it returns 0 and leaves the queue untouched, so tasks wait until a size exists.
     * Either way it ends a pause.
     */
    public static int renderFrame() {
        paused = false;
        if (captureSize != null) {
            NativeUtil.ensureLoaded();

            Runnable task;
            // poll runs until the queue is empty, so tasks added during the drain also run in this
            // same pass.
            while ((task = pendingTasks.poll()) != null) {
                task.run();
            }

            return native_beforeRender();
        } else {
            return 0;
        }
    }

    /**
     * The frame reaches the dispatcher only when native_afterRender returns true. Nothing is
     * grabbed while paused.
     */
    public static void grabFrame() {
        NativeUtil.ensureLoaded();

        CapturedFrame frame = new CapturedFrame();
        // The && skips native_afterRender entirely while paused, and the unused frame is
        // discarded.
        if (!paused && native_afterRender(frame)) {
            // offerFrame releases the buffer of any frame still waiting, so only the newest frame
            // stays pending.
            dispatcher.offerFrame(frame);
        }
    }

    public static void terminate() {
        NativeUtil.ensureLoaded();

        // Capture is stopped before native state is finalized.
        native_stop();
        native_finalize();
    }

    public static void stopDispatching() {
        // Cleared first, so start tasks that run later have no sink to report onCaptureFailed to.
        frameSink = null;

        dispatcher.setFrameSink(null);
        // Blocks the caller until the loop thread has exited.
        dispatcher.stop();
    }

    public static void queueCameraFrame(int width, int height, MemoryPool memoryPool,
            MemoryPoolBlock memoryPoolBlock, VideoBufferInfo videoBufferInfo,
            float centerX, float centerY, float scaleX, float scaleY, int rotationDegrees, int imageType,
            int imageWidth, int imageHeight) {
        CameraFrameCallback cameraFrameCallback = new CameraFrameCallback(
            width,
            height,
            memoryPoolBlock,
            videoBufferInfo,
            centerX,
            centerY,
            scaleX,
            scaleY,
            rotationDegrees,
            imageType,
            imageWidth,
            imageHeight);

            // Parameters are fixed now, but the pool chooses when the callback receives its
            // buffer.
            memoryPool.withBuffer(cameraFrameCallback);
    }

    public static void queueCameraFrameWithPosition(int width, int height, MemoryPool memoryPool,
                MemoryPoolBlock memoryPoolBlock,
                float positionX, float positionY, float scaleX, float scaleY, float rotationDegrees,
                int cropX, int cropY, int cropWidth, int cropHeight) {
        CameraFramePositionCallback cameraFrameCallback = new CameraFramePositionCallback(
                width,
                height,
                memoryPoolBlock,
                positionX,
                positionY,
                scaleX,
                scaleY,
                rotationDegrees,
                cropX,
                cropY,
                cropWidth,
                cropHeight);

        // Same flow as queueCameraFrame, but without a VideoBufferInfo.
        memoryPool.withBuffer(cameraFrameCallback);
    }

    static native void native_startCameraPreviewRendering(int scene);

    static native void native_stopCameraPreviewRendering();

    static native void native_startCameraPreviewRenderingForMenu(int assetId, int width, int height, int screenOrientation);

    static native void native_stopCameraPreviewRenderingForMenu();

    static native void native_setCameraFrame(boolean mirror, int width, int height,
        byte[] data,
        int memoryPoolBlockIndex, int videoBufferInfoIndex,
        float centerX, float centerY, float scaleX, float scaleY, int cameraRotation,
        int imageType, int imageWidth, int imageHeight);

    static native void native_setCameraFrameWithPosition(boolean mirror, int width, int height,
        byte[] data,
        int memoryPoolBlockIndex,
        float positionX, float positionY, float scaleX, float scaleY, float rotationDegrees,
        int cropX, int cropY, int cropWidth, int cropHeight);

    /**
     * setCaptureSize by the name UnityRendererHooks calls.
     */
    public static void setScreenSize(int width, int height) {
        setCaptureSize(width, height);
    }

    /**
     * grabFrame by the name UnityRendererHooks calls; always returns 0.
     */
    public static int captureFrame() {
        grabFrame();
        return 0;
    }

    /**
     * renderFrame by the name UnityRendererHooks calls.
     */
    public static int prepareFrame() {
        return renderFrame();
    }

    /**
     * Grabs nothing until the next renderFrame, the first frame drawn after the pause.
     */
    public static void pause() {
        paused = true;
    }

    /**
     * {width, height} as setCaptureSize gave them; {0, 0} before.
     */
    public static int[] getCaptureSize() {
        // Read once into a local, so the null check and both fields use the same object.
        CaptureSize size = captureSize;
        // A fresh int[2] holds zeros, giving {0, 0} before any size is set.
        return size == null ? new int[2] : new int[] {size.width, size.height};
    }

    /**
     * Fields are set only by setCaptureSize, before the object is published through the volatile
     * field.
     */
    static final class CaptureSize {
        public int width;
        public int height;
    }
}
