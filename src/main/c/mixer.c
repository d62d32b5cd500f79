/*
 * The SDK's audio mixer (natives of infrastructure.audio.mixer.NativeAudioMixer).
 *
 * 32 normal and 32 aux tracks. Each setParameter call converts its PCM (8-bit unsigned or 16-bit
 * native order, mono or stereo, any rate) to 44.1 kHz stereo 16-bit with the given volume and pan,
 * and appends it to the track's queue; an empty chunk marks the end of the track's sound. Each
 * process call mixes one chunk of lengthInFrames frames: the normal tracks (onNativeMixed, for the
 * broadcast) and the normal plus aux tracks (onNativeMixedWithAux, played on the device), and
 * reports the tracks that played their sound to its end as freed. One mixer per process.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TRACKS 32
#define OUT_RATE 44100

typedef struct {
    int active, ended;
    double pos;          /* next output position, in input frames after prev */
    float prev[2];       /* the last input frame of the previous chunk */
    int16_t *queue;      /* stereo frames at 44.1 kHz */
    size_t start, end, cap;
} Track;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Track tracks[2][TRACKS];
static int frames;
static int16_t *outMixed, *outWithAux;
static int32_t *sum;

static void clear_track(Track *t) {
    free(t->queue);
    memset(t, 0, sizeof(*t));
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1setup(
        JNIEnv *env, jobject thiz, jint lengthInFrames) {
    pthread_mutex_lock(&lock);
    for (int k = 0; k < 2; k++)
        for (int i = 0; i < TRACKS; i++) clear_track(&tracks[k][i]);
    frames = lengthInFrames;
    outMixed = realloc(outMixed, frames * 4);
    outWithAux = realloc(outWithAux, frames * 4);
    sum = realloc(sum, frames * 2 * sizeof(int32_t));
    pthread_mutex_unlock(&lock);
}

static void init_track(int kind, int n) {
    if (n < 0 || n >= TRACKS) return;
    pthread_mutex_lock(&lock);
    clear_track(&tracks[kind][n]);
    tracks[kind][n].active = 1;
    tracks[kind][n].pos = 1.0;
    pthread_mutex_unlock(&lock);
}

static void release_track(int kind, int n) {
    if (n < 0 || n >= TRACKS) return;
    pthread_mutex_lock(&lock);
    clear_track(&tracks[kind][n]);
    pthread_mutex_unlock(&lock);
}

static void push(Track *t, float l, float r) {
    if (t->end == t->cap) {
        if (t->start > 0) {
            memmove(t->queue, t->queue + t->start * 2, (t->end - t->start) * 4);
            t->end -= t->start;
            t->start = 0;
        }
        if (t->end == t->cap) {
            t->cap = t->cap ? t->cap * 2 : 4096;
            t->queue = realloc(t->queue, t->cap * 4);
        }
    }
    l = fmaxf(-32768.f, fminf(32767.f, l));
    r = fmaxf(-32768.f, fminf(32767.f, r));
    t->queue[t->end * 2] = (int16_t) lrintf(l);
    t->queue[t->end * 2 + 1] = (int16_t) lrintf(r);
    t->end++;
}

/* Input frame i of a chunk (i = 0 is the previous chunk's last frame). */
static void frame_at(const uint8_t *data, int i, int channels, int eightBit, const float *prev, float *out) {
    if (i == 0) {
        out[0] = prev[0];
        out[1] = prev[1];
        return;
    }
    for (int c = 0; c < 2; c++) {
        int ch = channels == 1 ? 0 : c;
        if (eightBit) {
            out[c] = (float) ((data[(i - 1) * channels + ch] - 128) * 256);
        } else {
            int16_t s;
            memcpy(&s, data + ((i - 1) * channels + ch) * 2, 2);
            out[c] = s;
        }
    }
}

/* Pan 0 is left only, 1 the centre (both channels unchanged), 2 right only. */
static void append(Track *t, const uint8_t *data, size_t bytes, int rate, int channels, int eightBit,
        float volume, float pan) {
    int n = (int) (bytes / (size_t) (channels * (eightBit ? 1 : 2)));
    float gainL = volume * fmaxf(0.f, fminf(1.f, 2.f - pan));
    float gainR = volume * fmaxf(0.f, fminf(1.f, pan));
    double step = (double) rate / OUT_RATE;
    float a[2], b[2];
    if (n <= 0) return;
    while (t->pos <= n) {
        int i = (int) t->pos;
        double f = t->pos - i;
        frame_at(data, i, channels, eightBit, t->prev, a);
        if (f > 0) {
            frame_at(data, i + 1, channels, eightBit, t->prev, b);
            a[0] += (float) (f * (b[0] - a[0]));
            a[1] += (float) (f * (b[1] - a[1]));
        }
        push(t, a[0] * gainL, a[1] * gainR);
        t->pos += step;
    }
    t->pos -= n;
    frame_at(data, n, channels, eightBit, t->prev, t->prev);
}

static void set_parameter(JNIEnv *env, int kind, int n, jobject data, jint rate, jint channels,
        jboolean eightBit, jfloat volume, jfloat pan) {
    if (n < 0 || n >= TRACKS || rate <= 0 || channels <= 0) return;
    size_t bytes = 0;
    uint8_t *copy = NULL;
    const uint8_t *src = NULL;
    if (data != NULL) {
        jclass buffer = (*env)->FindClass(env, "java/nio/Buffer");
        jint position = (*env)->CallIntMethod(env, data, (*env)->GetMethodID(env, buffer, "position", "()I"));
        jint limit = (*env)->CallIntMethod(env, data, (*env)->GetMethodID(env, buffer, "limit", "()I"));
        bytes = limit > position ? (size_t) (limit - position) : 0;
        uint8_t *address = (*env)->GetDirectBufferAddress(env, data);
        if (address != NULL) {
            src = address + position;
        } else if (bytes > 0) {
            jclass byteBuffer = (*env)->FindClass(env, "java/nio/ByteBuffer");
            jbyteArray array = (*env)->CallObjectMethod(env, data,
                    (*env)->GetMethodID(env, byteBuffer, "array", "()[B"));
            jint offset = (*env)->CallIntMethod(env, data,
                    (*env)->GetMethodID(env, byteBuffer, "arrayOffset", "()I"));
            if ((*env)->ExceptionCheck(env)) return;
            copy = malloc(bytes);
            (*env)->GetByteArrayRegion(env, array, offset + position, (jsize) bytes, (jbyte *) copy);
            src = copy;
        }
    }
    pthread_mutex_lock(&lock);
    Track *t = &tracks[kind][n];
    if (t->active) {
        if (bytes == 0) t->ended = 1;
        else append(t, src, bytes, rate, channels > 2 ? 2 : channels, eightBit, volume, pan);
    }
    pthread_mutex_unlock(&lock);
    free(copy);
}

/* Adds up to frames queued frames of every active track of a kind; returns the freed mask. */
static jlong mix_kind(int kind) {
    jlong freed = 0;
    for (int i = 0; i < TRACKS; i++) {
        Track *t = &tracks[kind][i];
        if (!t->active) continue;
        size_t n = t->end - t->start;
        if (n > (size_t) frames) n = frames;
        for (size_t j = 0; j < n * 2; j++) sum[j] += t->queue[t->start * 2 + j];
        t->start += n;
        if (t->ended && t->start == t->end) {
            clear_track(t);
            freed |= (jlong) 1 << i;
        }
    }
    return freed;
}

static void clip(int16_t *out) {
    for (int j = 0; j < frames * 2; j++)
        out[j] = (int16_t) (sum[j] > 32767 ? 32767 : sum[j] < -32768 ? -32768 : sum[j]);
}

static void deliver(JNIEnv *env, jobject thiz, const char *name, int16_t *out, jlong freed) {
    jclass nativeBuffer = (*env)->FindClass(env, "jp/solveren/android/sdk/infrastructure/memory/NativeBuffer");
    jobject bytes = (*env)->NewDirectByteBuffer(env, out, frames * 4);
    jobject buffer = (*env)->NewObject(env, nativeBuffer,
            (*env)->GetMethodID(env, nativeBuffer, "<init>", "(Ljava/nio/ByteBuffer;)V"), bytes);
    jclass mixer = (*env)->GetObjectClass(env, thiz);
    (*env)->CallVoidMethod(env, thiz,
            (*env)->GetMethodID(env, mixer, name, "(Ljp/solveren/android/sdk/infrastructure/memory/NativeBuffer;J)V"),
            buffer, freed);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, buffer);
    (*env)->DeleteLocalRef(env, nativeBuffer);
    (*env)->DeleteLocalRef(env, mixer);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1process(
        JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (frames <= 0) {
        pthread_mutex_unlock(&lock);
        return;
    }
    memset(sum, 0, frames * 2 * sizeof(int32_t));
    jlong freed = mix_kind(0);
    clip(outMixed);
    jlong freedAux = mix_kind(1);
    clip(outWithAux);
    pthread_mutex_unlock(&lock);
    /* The lock is free during the callbacks, which may release tracks. */
    deliver(env, thiz, "onNativeMixed", outMixed, freed);
    if (!(*env)->ExceptionCheck(env)) deliver(env, thiz, "onNativeMixedWithAux", outWithAux, freedAux);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1initTrack(
        JNIEnv *env, jobject thiz, jint track, jint sampleRate, jint channelCount) {
    init_track(0, track);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1initAuxTrack(
        JNIEnv *env, jobject thiz, jint track, jint sampleRate, jint channelCount) {
    init_track(1, track);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1setParameter(
        JNIEnv *env, jobject thiz, jint track, jobject data, jint sampleRate, jint channelCount,
        jboolean eightBit, jfloat volume, jfloat pan) {
    set_parameter(env, 0, track, data, sampleRate, channelCount, eightBit, volume, pan);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1setAuxParameter(
        JNIEnv *env, jobject thiz, jint track, jobject data, jint sampleRate, jint channelCount,
        jboolean eightBit, jfloat volume, jfloat pan) {
    set_parameter(env, 1, track, data, sampleRate, channelCount, eightBit, volume, pan);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1releaseTrack(
        JNIEnv *env, jobject thiz, jint track) {
    release_track(0, track);
}

JNIEXPORT void JNICALL Java_jp_solveren_android_sdk_infrastructure_audio_mixer_NativeAudioMixer_native_1releaseAuxTrack(
        JNIEnv *env, jobject thiz, jint track) {
    release_track(1, track);
}
