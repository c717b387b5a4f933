/* Stand-in for the sheet engine's native library libsheet_interface (natives of
 * com.tencent.SheetInterface.SheetInterfaceManager, and of the TDF view and log bridge that come with
 * it): there is no sheet engine. Each created SDK gets an id and a manager, made with the injected
 * context and its TDF engine; its view is the engine's blank TDFView. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_SDK 64

typedef struct {
    jlong id;
    jobject manager;
    jobject view;
} Sdk;

static jobject context;
static Sdk sdks[MAX_SDK];
static jlong next_id = 1;

static Sdk *find(jlong id) {
    for (int i = 0; i < MAX_SDK; i++) {
        if (sdks[i].id == id && id != 0) return &sdks[i];
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_tencent_SheetInterface_SheetInterfaceManager_injectGlobalContext(JNIEnv *env, jclass c, jobject ctx) {
    if (context != NULL) (*env)->DeleteGlobalRef(env, context);
    context = (*env)->NewGlobalRef(env, ctx);
}

/* Returns 0 when all slots are taken. */
JNIEXPORT jlong JNICALL Java_com_tencent_SheetInterface_SheetInterfaceManager_nativeCreateSDK(JNIEnv *env, jclass c) {
    Sdk *free_slot = NULL;
    for (int i = 0; i < MAX_SDK && free_slot == NULL; i++) {
        if (sdks[i].id == 0) free_slot = &sdks[i];
    }
    if (free_slot == NULL) return 0;
    memset(free_slot, 0, sizeof(Sdk));
    free_slot->id = next_id++;
    return free_slot->id;
}

JNIEXPORT jobject JNICALL Java_com_tencent_SheetInterface_SheetInterfaceManager_getManagerfromSdkId(JNIEnv *env, jclass c, jlong id) {
    Sdk *sdk = find(id);
    if (sdk == NULL) return NULL;
    if (sdk->manager == NULL) {
        jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Landroid/content/Context;)V");
        jobject manager = (*env)->NewObject(env, c, init, context);
        if (manager == NULL) return NULL;
        jmethodID create = (*env)->GetMethodID(env, c, "createTDFEngine", "()Lcom/tencent/tdf/TDFEngine;");
        (*env)->CallObjectMethod(env, manager, create);
        if ((*env)->ExceptionCheck(env)) return NULL;
        sdk->manager = (*env)->NewGlobalRef(env, manager);
    }
    return (*env)->NewLocalRef(env, sdk->manager);
}

JNIEXPORT jobject JNICALL Java_com_tencent_SheetInterface_SheetInterfaceManager_getTDFView(JNIEnv *env, jobject self, jlong id) {
    Sdk *sdk = find(id);
    if (sdk == NULL) return NULL;
    if (sdk->view == NULL) {
        jclass c = (*env)->GetObjectClass(env, self);
        jfieldID field = (*env)->GetFieldID(env, c, "mEngine", "Lcom/tencent/tdf/TDFEngine;");
        jobject engine = (*env)->GetObjectField(env, self, field);
        if (engine == NULL) return NULL;
        jclass engineClass = (*env)->GetObjectClass(env, engine);
        jobject jni = (*env)->CallObjectMethod(env, engine, (*env)->GetMethodID(env, engineClass, "getTDFJNI", "()Lcom/tencent/tdf/TDFJNI;"));
        jclass jniClass = (*env)->GetObjectClass(env, jni);
        /* mode 2: TDFEngineConfig.TDFViewMode.TextureView */
        jmethodID create = (*env)->GetMethodID(env, jniClass, "createTdfView", "(IZ)Lcom/tencent/tdf/view/TDFView;");
        jobject view = (*env)->CallObjectMethod(env, jni, create, (jint) 2, JNI_TRUE);
        if ((*env)->ExceptionCheck(env) || view == NULL) return NULL;
        sdk->view = (*env)->NewGlobalRef(env, view);
    }
    return (*env)->NewLocalRef(env, sdk->view);
}

JNIEXPORT void JNICALL Java_com_tencent_SheetInterface_SheetInterfaceManager_nativeDestroySDK(JNIEnv *env, jclass c, jlong id) {
    Sdk *sdk = find(id);
    if (sdk == NULL) return;
    if (sdk->manager != NULL) {
        jmethodID destroy = (*env)->GetMethodID(env, c, "destroyTDFEngine", "(J)V");
        (*env)->CallVoidMethod(env, sdk->manager, destroy, id);
        (*env)->DeleteGlobalRef(env, sdk->manager);
    }
    if (sdk->view != NULL) (*env)->DeleteGlobalRef(env, sdk->view);
    memset(sdk, 0, sizeof(Sdk));
}

#include "tdf_view.h"
