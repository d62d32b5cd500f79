package jp.solveren.android.sdk.bindings.android;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;
import jp.solveren.android.sdk.infrastructure.graphics.FrameRenderer;

/**
 * The GLSurfaceView counterpart of UnityRendererHooks, called through NicoNicoHooks on the GL
 * thread. The first frame after onSurfaceCreated takes the GPU name and the viewport size (the
 * display's size when GL reports none).
 */
public final class NicoRendererHooks {

    private static boolean needsInit;

    private NicoRendererHooks() {
    }

    public static void onSurfaceCreated(int openGLMajorVer, int openGLMinorVer) {
        needsInit = true;
    }

    private static void initializeGraphics() {
        SdkSessionManager.setGpuName(GLES20.glGetString(GLES20.GL_RENDERER));
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (viewport[2] <= 0 || viewport[3] <= 0) {
            DisplayMetrics display = Resources.getSystem().getDisplayMetrics();
            viewport[2] = display.widthPixels;
            viewport[3] = display.heightPixels;
        }
        ScreenGrabberService.setCaptureSize(viewport[2], viewport[3]);
        FrameRenderer.setScreenSize(viewport[2], viewport[3]);
        needsInit = false;
    }

    // Runs the queued capture tasks before the app draws.
    public static void onDrawFrameBegin() {
        if (needsInit) {
            initializeGraphics();
        }
        ScreenGrabberService.renderFrame();
    }

    // Grabs the drawn frame for the broadcast, then draws the SDK overlay.
    public static void onDrawFrameEnd() {
        if (!needsInit) {
            ScreenGrabberService.grabFrame();
            FrameRenderer.render();
        }
    }

    public static void onPause() {
        ScreenGrabberService.pause();
    }
}
