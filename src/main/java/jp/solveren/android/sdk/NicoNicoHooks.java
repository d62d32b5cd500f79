/*
 * Static entry points that the host app calls from its Activity and its GL renderer. Each forwards
 * its arguments unchanged to NicoRendererHooks, so the call order the app keeps, such as pairing
 * onDrawFrameBegin with onDrawFrameEnd around each frame, is the order NicoRendererHooks sees.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.bindings.android.NicoRendererHooks;

/**
 * ユーザーアプリ内のActivityで必ず呼び出してください。
 */
public class NicoNicoHooks {

    /**
     * ActivityがonPause()されるときに呼び出してください。
     */
    public static void onPause() {
        NicoRendererHooks.onPause();
    }
    
    /**
     * フレーム描画の開始時にonDrawFrameBegin()、終了時にonDrawFrameEnd()を呼び出してください。
     */
    public static void onDrawFrameBegin() {
        NicoRendererHooks.onDrawFrameBegin();
    }
    
    public static void onDrawFrameEnd() {
        NicoRendererHooks.onDrawFrameEnd();
    }
    
    /**
     * GLSurfaceView.Renderer.onSurfaceCreated()から、OpenGLのメジャー・マイナーバージョンを渡して呼び出してください。
     */
    public static void onSurfaceCreated(int openGLMajorVer, int openGLMinorVer) {
        NicoRendererHooks.onSurfaceCreated(openGLMajorVer, openGLMinorVer);
    }
}
