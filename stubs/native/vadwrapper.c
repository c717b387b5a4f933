/* Stand-in for the speech SDK's libvadwrapper (natives of com.evrovan.speech.lstmvad.LstmVad):
 * no model; each addWavData call hands back the audio it was given, with one label per 10 ms frame
 * (160 samples, the last one maybe partial): voiced when the frame's energy is above a fixed level. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FRAME 160
#define VOICED_RMS 300.0

typedef struct {
    short *out; int nout;     /* the last call's audio */
    char *voiced;             /* one flag per frame of it */
} Vad;

JNIEXPORT jlong JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_nativeInit(JNIEnv *env, jclass c, jstring model, jstring conf) {
    return (jlong) (intptr_t) calloc(1, sizeof(Vad));
}

JNIEXPORT jstring JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_addWavData(JNIEnv *env, jclass c, jlong h, jshortArray wav, jint len, jint index, jint start) {
    Vad *v = (Vad *) (intptr_t) h;
    int frames = (len + FRAME - 1) / FRAME;
    v->out = realloc(v->out, sizeof(short) * (len + 1));
    v->voiced = realloc(v->voiced, frames + 1);
    (*env)->GetShortArrayRegion(env, wav, 0, len, v->out);
    v->nout = len;
    for (int f = 0; f < frames; f++) {
        int end = (f + 1) * FRAME < len ? (f + 1) * FRAME : len;
        double sum = 0;
        for (int i = f * FRAME; i < end; i++) sum += (double) v->out[i] * v->out[i];
        v->voiced[f] = sqrt(sum / (end - f * FRAME)) > VOICED_RMS;
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_getWavLength(JNIEnv *env, jclass c, jlong h) {
    return ((Vad *) (intptr_t) h)->nout;
}

JNIEXPORT jshortArray JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_getWavData(JNIEnv *env, jclass c, jlong h) {
    Vad *v = (Vad *) (intptr_t) h;
    jshortArray a = (*env)->NewShortArray(env, v->nout);
    (*env)->SetShortArrayRegion(env, a, 0, v->nout, v->out);
    return a;
}

JNIEXPORT jint JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_getVadFrameNum(JNIEnv *env, jclass c, jlong h) {
    return (((Vad *) (intptr_t) h)->nout + FRAME - 1) / FRAME;
}

JNIEXPORT jstring JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_getFrameType(JNIEnv *env, jclass c, jlong h, jint f) {
    Vad *v = (Vad *) (intptr_t) h;
    int voiced = f >= 0 && f * FRAME < v->nout && v->voiced[f];
    return (*env)->NewStringUTF(env, voiced ? "ACTIVE" : "SIL");
}

JNIEXPORT void JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_restart(JNIEnv *env, jclass c, jlong h) {
    ((Vad *) (intptr_t) h)->nout = 0;
}

JNIEXPORT void JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_resetFnum(JNIEnv *env, jclass c, jint n, jlong h) {
}

JNIEXPORT void JNICALL Java_com_evrovan_speech_lstmvad_LstmVad_release(JNIEnv *env, jclass c, jlong h) {
    Vad *v = (Vad *) (intptr_t) h;
    free(v->out); free(v->voiced);
    v->out = NULL; v->voiced = NULL; v->nout = 0;
}
