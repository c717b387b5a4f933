/* Stand-in for the TDF rendering engine's native library libtdengine (natives of
 * com.tencent.docs.td_editor_sdk.tdf.TdfNativeBinding): there is no renderer. Running an application
 * on an engine gives a handle; the application is ready at once (the engine's postEngineReady), its
 * view is the engine's blank TDFView and its window is the handle. */
#include <jni.h>
#include <string.h>

#define MAX_APP 64

typedef struct {
    jobject engine;
    jobject view;
} App;

static App apps[MAX_APP];

static App *app(jlong handle) {
    return handle >= 1 && handle <= MAX_APP && apps[handle - 1].engine != NULL ? &apps[handle - 1] : NULL;
}

/* Returns 0 when all slots are taken. */
JNIEXPORT jlong JNICALL Java_com_tencent_docs_td_1editor_1sdk_tdf_TdfNativeBinding_runApplication(JNIEnv *env, jobject self, jlong shell, jobject engine) {
    for (int i = 0; i < MAX_APP; i++) {
        if (apps[i].engine == NULL) {
            apps[i].engine = (*env)->NewGlobalRef(env, engine);
            jclass c = (*env)->GetObjectClass(env, engine);
            (*env)->CallVoidMethod(env, engine, (*env)->GetMethodID(env, c, "postEngineReady", "()V"));
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_tencent_docs_td_1editor_1sdk_tdf_TdfNativeBinding_getTDFView(JNIEnv *env, jobject self, jlong handle) {
    App *a = app(handle);
    if (a == NULL) return NULL;
    if (a->view == NULL) {
        jclass c = (*env)->GetObjectClass(env, a->engine);
        jobject jni = (*env)->CallObjectMethod(env, a->engine, (*env)->GetMethodID(env, c, "getTDFJNI", "()Lcom/tencent/tdf/TDFJNI;"));
        jclass jniClass = (*env)->GetObjectClass(env, jni);
        /* mode 2: TDFEngineConfig.TDFViewMode.TextureView */
        jmethodID create = (*env)->GetMethodID(env, jniClass, "createTdfView", "(IZ)Lcom/tencent/tdf/view/TDFView;");
        jobject view = (*env)->CallObjectMethod(env, jni, create, (jint) 2, JNI_TRUE);
        if ((*env)->ExceptionCheck(env) || view == NULL) return NULL;
        a->view = (*env)->NewGlobalRef(env, view);
    }
    return (*env)->NewLocalRef(env, a->view);
}

JNIEXPORT jlong JNICALL Java_com_tencent_docs_td_1editor_1sdk_tdf_TdfNativeBinding_getWindow(JNIEnv *env, jobject self, jlong handle) {
    return app(handle) != NULL ? handle : 0;
}

JNIEXPORT void JNICALL Java_com_tencent_docs_td_1editor_1sdk_tdf_TdfNativeBinding_destroyApplication(JNIEnv *env, jobject self, jlong shell, jlong handle) {
    App *a = app(handle);
    if (a == NULL) return;
    (*env)->DeleteGlobalRef(env, a->engine);
    if (a->view != NULL) (*env)->DeleteGlobalRef(env, a->view);
    memset(a, 0, sizeof(App));
}

#include "tdf_view.h"
