/*
 * Drives per-frame screen capture from Unity's rendering callbacks. setup marks graphics
 * initialization as pending, and the first frame callback after it reads the GPU name and passes
 * the screen size to the capture and renderer services; it runs there because glGetString needs a
 * current GL context. After that, each frame prepares and renders the overlay and captures the
 * frame.
 */
package jp.solveren.android.sdk.bindings.unity;

import android.app.Activity;
import android.opengl.GLES20;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.graphics.FrameRenderer;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;

public class UnityRendererHooks {

    private static final String logTag = UnityRendererHooks.class.getCanonicalName();
    // Properties
    private float unityVersion;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private boolean needsInit;

    public UnityRendererHooks(Activity activity, float version, int width, int height) {
        this.activity = activity;
        unityVersion = version;
        screenWidth = width;
        screenHeight = height;
        Logger.d(logTag, "Unity Version = " + unityVersion);
        Logger.d(logTag, "Screen width = " + screenWidth + ", height = " + screenHeight);
    }

    private native boolean native_setup();

    private native boolean native_terminate();

    private void initializeGraphics() {
        final String deviceName = GLES20.glGetString(GLES20.GL_RENDERER);
        Logger.d(logTag, "Current device GPU name = " + deviceName);
        SdkSessionManager.setGpuName(deviceName);
        ScreenGrabberService.setScreenSize(screenWidth, screenHeight);
        FrameRenderer.setScreenSize(screenWidth, screenHeight);
        needsInit = false;
    }

    public int onAfterSwapBuffers() {
        if (needsInit) {
            initializeGraphics();
        }
        // Returns the capture service's result to the caller; the first call after setup
        // initializes graphics before capturing.
        return ScreenGrabberService.captureFrame();
    }

    public void onBeforeSwapBuffers() {
        if (!needsInit) {
            ScreenGrabberService.prepareFrame();
            FrameRenderer.render();
        }
    }

    /**
     * Does nothing when no activity was supplied; otherwise it runs the whole capture, prepare and
     * render cycle in one call.
     */
    public void onEndDraw() {
        if (activity != null) {
            if (needsInit) {
                initializeGraphics();
            }
            ScreenGrabberService.captureFrame();
            ScreenGrabberService.prepareFrame();
            FrameRenderer.render();
        }
    }

    public void onPause() {
        Logger.d(logTag, "Unity Renderer Hook Paused");
        ScreenGrabberService.pause();
    }

    public void setup() {
        // Versions below 5.0, e.g. 4.6, install the native render hook through native_setup; 5.0
        // and later skip it, and only the pending-init flag is set.
        if (unityVersion < 5.0f) {
            Logger.d(logTag, "Unity Render Function Hook");
            native_setup();
        } else {
            Logger.d(logTag, "Unity Render Camera Hook");
        }
        needsInit = true;
    }

    public void terminate() {
        native_terminate();
    }
}
