/* Stand-in for the speech SDK's libsgfront_wrapper (natives of com.evrovan.speech.front.agc.Agc
 * and com.evrovan.speech.front.sgfront.SgFront), with no algorithm files. The AGC scales each
 * packet to a fixed level (automatic gain, at most +30 dB) or by the given gain in dB; the front
 * end hands the audio written to it on to both its outputs unchanged, at the angle last set. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TARGET_RMS 3000.0
#define MAX_GAIN_DB 30.0
#define AUTO_GAIN -100.0f

static void set_result(JNIEnv *env, jobject result, const char *arr, jbyteArray data, const char *f1, float v1, const char *f2, float v2) {
    jclass rc = (*env)->GetObjectClass(env, result);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, rc, arr, "[B"), data);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, rc, f1, "F"), v1);
    if (f2) (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, rc, f2, "F"), v2);
}

static jint agc(JNIEnv *env, jbyteArray in, jint len, float gain, jobject result) {
    int n = len / 2;
    unsigned char *b = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *) b);
    double sum = 0;
    for (int i = 0; i < n; i++) { short s = (short) (b[2 * i] | b[2 * i + 1] << 8); sum += (double) s * s; }
    double rms = n > 0 ? sqrt(sum / n) : 0;
    float volume = rms > 0 ? (float) (20 * log10(rms / 32768.0)) : -96.0f;
    if (gain == AUTO_GAIN) gain = rms > 0 ? (float) fmin(MAX_GAIN_DB, fmax(0, 20 * log10(TARGET_RMS / rms))) : 0;
    double k = pow(10, gain / 20.0);
    for (int i = 0; i < n; i++) {
        double v = (short) (b[2 * i] | b[2 * i + 1] << 8) * k;
        short s = (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        b[2 * i] = s & 0xff; b[2 * i + 1] = (s >> 8) & 0xff;
    }
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) b);
    free(b);
    set_result(env, result, "outData", out, "gain", gain, "volume", volume);
    return 0;
}

#define AGC(name) Java_com_evrovan_speech_front_agc_Agc_##name

JNIEXPORT jlong JNICALL AGC(nativeInitAgc)(JNIEnv *env, jclass c, jobject config) {
    return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT jint JNICALL AGC(nativeReleaseAgc)(JNIEnv *env, jclass c, jlong h) {
    free((void *) (intptr_t) h);
    return 0;
}

JNIEXPORT jint JNICALL AGC(nativeResetAgc)(JNIEnv *env, jclass c, jlong h) {
    return 0;
}

JNIEXPORT jint JNICALL AGC(nativeDoAgc)(JNIEnv *env, jclass c, jlong h, jint id, jbyteArray in, jint len, jobject result) {
    return agc(env, in, len, AUTO_GAIN, result);
}

JNIEXPORT jint JNICALL AGC(nativeDoGainAgc)(JNIEnv *env, jclass c, jlong h, jint id, jbyteArray in, jint len, jfloat gain, jobject result) {
    return agc(env, in, len, gain, result);
}

typedef struct { unsigned char *asr, *kws; long nasr, nkws; float angle; } Front;

#define FRONT(name) Java_com_evrovan_speech_front_sgfront_SgFront_##name
#define F ((Front *) (intptr_t) h)

JNIEXPORT jlong JNICALL FRONT(nativeInit)(JNIEnv *env, jclass c, jobject config) {
    return (jlong) (intptr_t) calloc(1, sizeof(Front));
}

JNIEXPORT jint JNICALL FRONT(nativeStart)(JNIEnv *env, jclass c, jlong h) { return 0; }

JNIEXPORT jint JNICALL FRONT(nativeStop)(JNIEnv *env, jclass c, jlong h) { return 0; }

JNIEXPORT jint JNICALL FRONT(nativeSetAngle)(JNIEnv *env, jclass c, jlong h, jfloat angle) {
    F->angle = angle;
    return 0;
}

JNIEXPORT jint JNICALL FRONT(nativeWrite)(JNIEnv *env, jclass c, jlong h, jbyteArray in, jint offset, jint len) {
    Front *f = F;
    f->asr = realloc(f->asr, f->nasr + len + 1);
    f->kws = realloc(f->kws, f->nkws + len + 1);
    (*env)->GetByteArrayRegion(env, in, offset, len, (jbyte *) f->asr + f->nasr);
    (*env)->GetByteArrayRegion(env, in, offset, len, (jbyte *) f->kws + f->nkws);
    f->nasr += len; f->nkws += len;
    return 0;
}

static jint take_out(JNIEnv *env, unsigned char *buf, long *n, float angle, jobject result) {
    jbyteArray out = (*env)->NewByteArray(env, *n);
    (*env)->SetByteArrayRegion(env, out, 0, *n, (jbyte *) buf);
    *n = 0;
    set_result(env, result, "outAudioData", out, "angle", angle, NULL, 0);
    return 0;
}

JNIEXPORT jint JNICALL FRONT(nativeReadAsr)(JNIEnv *env, jclass c, jlong h, jobject result) {
    return take_out(env, F->asr, &F->nasr, F->angle, result);
}

JNIEXPORT jint JNICALL FRONT(nativeReadKws)(JNIEnv *env, jclass c, jlong h, jobject result) {
    return take_out(env, F->kws, &F->nkws, F->angle, result);
}

JNIEXPORT void JNICALL FRONT(nativeRelease)(JNIEnv *env, jclass c, jlong h) {
    free(F->asr); free(F->kws); free(F);
}
