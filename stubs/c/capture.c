/*
 * STAND-IN, not part of the SDK: the GPU half of the SDK's capture natives (ScreenGrabberService,
 * GLUtility) and Unity's render hook (UnityRendererHooks). On a device these read the rendered
 * frame back from the GPU, scale it to the output size, convert it to YUV 4:2:0 and composite the
 * camera and the SDK's overlay texture over it; here no GPU exists, so each frame is a plain
 * picture (Y=16, UV=128) of the requested size and rate, with the latest camera frame's luma
 * composited at its placement and then the overlay texture's luma blended over it, on the CPU.
 * Compiled with src/main/c into the SDK's one JNI library.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define SGS(name) Java_jp_solveren_android_sdk_infrastructure_capture_ScreenGrabberService_##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int screenW, screenH;          /* captureSize given to native_initialize */
static int outW, outH, fps;           /* output size and rate given to native_start */
static int started, previewOn, menuPreviewOn;
static long long lastFrameMs, lastTimestamp;

/* latest camera frame (NV21 luma used) and its placement on the screen */
static unsigned char *camData;
static int camSize, camW, camH, camMirror;
static float camX, camY, camScaleX, camScaleY;
static int cropX, cropY, cropW, cropH;

/* the overlay texture GLUtility uploads into (ARGB, screen pixels), grown to hold each upload */
static unsigned int *overlay;
static int overlayW, overlayH;

static long long nowMs(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

JNIEXPORT jboolean JNICALL SGS(native_1initialize)(JNIEnv *env, jclass cls, jint w, jint h) {
    pthread_mutex_lock(&lock);
    screenW = w;
    screenH = h;
    pthread_mutex_unlock(&lock);
    return w > 0 && h > 0;
}

/* Called with the output width, height and frame rate. */
JNIEXPORT void JNICALL SGS(native_1start)(JNIEnv *env, jclass cls, jint width, jint height, jint rate) {
    pthread_mutex_lock(&lock);
    outW = width;
    outH = height;
    fps = rate > 0 ? rate : 20;
    started = 1;
    lastFrameMs = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL SGS(native_1beforeRender)(JNIEnv *env, jclass cls) {
    return 0;
}

/* Nearest-neighbour copy of the camera's luma into the output's Y plane at its placement. */
static void composite(unsigned char *y) {
    if (!previewOn || camData == NULL || screenW <= 0 || screenH <= 0 || cropW <= 0 || cropH <= 0) {
        return;
    }
    float kx = (float) outW / screenW, ky = (float) outH / screenH;
    int x0 = (int) (camX * kx), y0 = (int) (camY * ky);
    int w = (int) (cropW * camScaleX * kx), h = (int) (cropH * camScaleY * ky);
    for (int j = 0; j < h; j++) {
        int oy = y0 + j;
        if (oy < 0 || oy >= outH) continue;
        int sy = cropY + j * cropH / h;
        for (int i = 0; i < w; i++) {
            int ox = x0 + i;
            if (ox < 0 || ox >= outW) continue;
            int sx = cropX + i * cropW / w;
            if (camMirror) sx = cropX + cropW - 1 - (sx - cropX);
            if (sx >= 0 && sx < camW && sy >= 0 && sy < camH) {
                y[oy * outW + ox] = camData[sy * camW + sx];
            }
        }
    }
}

/* The overlay's luma blended by its alpha over the output's Y plane, scaled from the screen. */
static void compositeOverlay(unsigned char *y) {
    if (overlay == NULL || screenW <= 0 || screenH <= 0) {
        return;
    }
    for (int oy = 0; oy < outH; oy++) {
        int sy = oy * screenH / outH;
        for (int ox = 0; ox < outW; ox++) {
            int sx = ox * screenW / outW;
            if (sx >= overlayW || sy >= overlayH) {
                continue;
            }
            unsigned int c = overlay[sy * overlayW + sx];
            int a = c >> 24;
            if (a > 0) {
                int luma = 16 + (66 * (c >> 16 & 0xff) + 129 * (c >> 8 & 0xff) + 25 * (c & 0xff) + 128) / 256;
                y[oy * outW + ox] = (y[oy * outW + ox] * (255 - a) + luma * a) / 255;
            }
        }
    }
}

JNIEXPORT jboolean JNICALL SGS(native_1afterRender)(JNIEnv *env, jclass cls, jobject frame) {
    long long now = nowMs();
    pthread_mutex_lock(&lock);
    if (!started || outW <= 0 || outH <= 0 || now - lastFrameMs < 1000 / fps) {
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    lastFrameMs = now;
    lastTimestamp = now > lastTimestamp ? now : lastTimestamp + 1;
    int size = outW * outH * 3 / 2;
    jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
    jobject direct = (*env)->CallStaticObjectMethod(env, bb,
            (*env)->GetStaticMethodID(env, bb, "allocateDirect", "(I)Ljava/nio/ByteBuffer;"), size);
    unsigned char *p = (*env)->GetDirectBufferAddress(env, direct);
    memset(p, 16, outW * outH);
    memset(p + outW * outH, 128, size - outW * outH);
    composite(p);
    compositeOverlay(p);
    jclass nb = (*env)->FindClass(env, "jp/solveren/android/sdk/infrastructure/memory/NativeBuffer");
    jobject buffer = (*env)->NewObject(env, nb, (*env)->GetMethodID(env, nb, "<init>", "(Ljava/nio/ByteBuffer;)V"), direct);
    jclass fc = (*env)->GetObjectClass(env, frame);
    (*env)->SetIntField(env, frame, (*env)->GetFieldID(env, fc, "width", "I"), outW);
    (*env)->SetIntField(env, frame, (*env)->GetFieldID(env, fc, "height", "I"), outH);
    (*env)->SetLongField(env, frame, (*env)->GetFieldID(env, fc, "timestamp", "J"), lastTimestamp);
    (*env)->SetIntField(env, frame, (*env)->GetFieldID(env, fc, "colorFormat", "I"), 0);
    (*env)->SetObjectField(env, frame, (*env)->GetFieldID(env, fc, "buffer",
            "Ljp/solveren/android/sdk/infrastructure/memory/NativeBuffer;"), buffer);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL SGS(native_1stop)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SGS(native_1finalize)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    started = previewOn = menuPreviewOn = 0;
    free(camData);
    camData = NULL;
    camSize = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SGS(native_1startCameraPreviewRendering)(JNIEnv *env, jclass cls, jint scene) {
    previewOn = 1;
}

JNIEXPORT void JNICALL SGS(native_1stopCameraPreviewRendering)(JNIEnv *env, jclass cls) {
    previewOn = 0;
}

JNIEXPORT void JNICALL SGS(native_1startCameraPreviewRenderingForMenu)(JNIEnv *env, jclass cls,
        jint assetId, jint w, jint h, jint orientation) {
    menuPreviewOn = 1;
}

JNIEXPORT void JNICALL SGS(native_1stopCameraPreviewRenderingForMenu)(JNIEnv *env, jclass cls) {
    menuPreviewOn = 0;
}

/* Copies the frame and keeps its placement: top-left (x, y) and scale in screen pixels, crop rectangle. */
static void keepCameraFrame(JNIEnv *env, jboolean mirror, jint w, jint h, jbyteArray data,
        float x, float y, float sx, float sy, int cx, int cy, int cw, int ch) {
    jsize n = (*env)->GetArrayLength(env, data);
    pthread_mutex_lock(&lock);
    if (camSize < n) {
        free(camData);
        camData = malloc(n);
        camSize = camData ? n : 0;
    }
    if (camData != NULL) {
        (*env)->GetByteArrayRegion(env, data, 0, n < w * h ? n : w * h, (jbyte *) camData);
        camW = n < w * h ? 0 : w;
        camH = h;
        camMirror = mirror;
        camX = x; camY = y; camScaleX = sx; camScaleY = sy;
        cropX = cx; cropY = cy; cropW = cw; cropH = ch;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SGS(native_1setCameraFrame)(JNIEnv *env, jclass cls, jboolean mirror, jint w, jint h,
        jbyteArray data, jint block, jint info, jfloat cx, jfloat cy, jfloat sx, jfloat sy, jint rotation,
        jint imageType, jint imageW, jint imageH) {
    keepCameraFrame(env, mirror, w, h, data, cx - w * sx / 2, cy - h * sy / 2, sx, sy, 0, 0, w, h);
}

JNIEXPORT void JNICALL SGS(native_1setCameraFrameWithPosition)(JNIEnv *env, jclass cls, jboolean mirror,
        jint w, jint h, jbyteArray data, jint block, jfloat px, jfloat py, jfloat sx, jfloat sy,
        jfloat rotation, jint cx, jint cy, jint cw, jint ch) {
    keepCameraFrame(env, mirror, w, h, data, px, py, sx, sy, cx, cy, cw, ch);
}

/* Makes the overlay at least w x h, keeping what it holds at its place; 0 when out of memory. */
static int growOverlay(int w, int h) {
    if (w <= overlayW && h <= overlayH) {
        return 1;
    }
    int gw = w > overlayW ? w : overlayW, gh = h > overlayH ? h : overlayH;
    unsigned int *grown = calloc((size_t) gw * gh, sizeof *grown);
    if (grown == NULL) {
        return 0;
    }
    for (int j = 0; j < overlayH; j++) {
        memcpy(grown + j * gw, overlay + j * overlayW, overlayW * sizeof *grown);
    }
    free(overlay);
    overlay = grown;
    overlayW = gw;
    overlayH = gh;
    return 1;
}

/* GLUtility: the crop of the bitmap replaces the overlay's pixels at (xOff, yOff), as glTexSubImage2D
 * does in the bound texture (the SDK uploads into its overlay texture only); the crop must lie inside
 * the bitmap. */
JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_opengl_GLUtility_native_1texSubImage2DCrop(
        JNIEnv *env, jclass cls, jint target, jint level, jint xOff, jint yOff, jobject bitmap,
        jint cx, jint cy, jint cw, jint ch) {
    jclass bc = (*env)->GetObjectClass(env, bitmap);
    jint bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
    jint bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
    if (cx < 0 || cy < 0 || cx + cw > bw || cy + ch > bh) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "crop outside bitmap");
        return;
    }
    if (xOff < 0 || yOff < 0 || cw <= 0 || ch <= 0) {
        return;
    }
    jintArray pixels = (*env)->NewIntArray(env, cw * ch);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
            pixels, 0, cw, cx, cy, cw, ch);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    pthread_mutex_lock(&lock);
    if (growOverlay(xOff + cw, yOff + ch)) {
        for (int j = 0; j < ch; j++) {
            memcpy(overlay + (yOff + j) * overlayW + xOff, p + j * cw, cw * sizeof *overlay);
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
    (*env)->DeleteLocalRef(env, pixels);
}

/* UnityRendererHooks (engine < 5.0): the engine's swap hook would call back on this object. */
static jobject hooks;

JNIEXPORT jboolean JNICALL Java_jp_solveren_android_sdk_bindings_unity_UnityRendererHooks_native_1setup(JNIEnv *env, jobject self) {
    if (hooks == NULL) {
        hooks = (*env)->NewGlobalRef(env, self);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_jp_solveren_android_sdk_bindings_unity_UnityRendererHooks_native_1terminate(JNIEnv *env, jobject self) {
    if (hooks != NULL) {
        (*env)->DeleteGlobalRef(env, hooks);
        hooks = NULL;
    }
    return JNI_TRUE;
}
