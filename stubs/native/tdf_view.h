/* Natives of the TDF engine's Java layer (com.tencent.tdf.view.TDFView, com.tencent.tdf.utils.LogBridge),
 * part of both engine stand-ins (libtdengine, libsheet_interface), whichever is loaded. */
#include <jni.h>
#include <stdio.h>

/* The TDF view draws nothing: there is no engine surface to feed. */
JNIEXPORT void JNICALL Java_com_tencent_tdf_view_TDFView_onSurfaceCreated(JNIEnv *env, jobject self, jlong ptr, jobject surface) {}

JNIEXPORT void JNICALL Java_com_tencent_tdf_view_TDFView_onSurfaceDestroyed(JNIEnv *env, jobject self, jlong ptr) {}

JNIEXPORT void JNICALL Java_com_tencent_tdf_view_TDFView_onSurfaceSizeChanged(JNIEnv *env, jobject self, jlong ptr, jobject surface, jint w, jint h) {}

JNIEXPORT void JNICALL Java_com_tencent_tdf_view_TDFView_setViewport(JNIEnv *env, jobject self, jlong ptr, jobject buffer, jint position) {}

/* The engine's log lines go to standard error. */
JNIEXPORT void JNICALL Java_com_tencent_tdf_utils_LogBridge_log(JNIEnv *env, jclass c, jint severity, jstring tag, jstring message) {
    const char *t = (*env)->GetStringUTFChars(env, tag, NULL);
    const char *m = (*env)->GetStringUTFChars(env, message, NULL);
    fprintf(stderr, "TDF[%d] %s: %s\n", severity, t, m);
    (*env)->ReleaseStringUTFChars(env, tag, t);
    (*env)->ReleaseStringUTFChars(env, message, m);
}
