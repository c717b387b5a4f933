/* Stand-in for the native offline database libOfflineDatabaseSDK: hands each JNI call of
 * com.tencent.tdocsdk.database.OfflineDatabase on to the Java stand-in OfflineDatabaseNative (SQLite). */
#include <jni.h>

static jclass face(JNIEnv *env) {
    return (*env)->FindClass(env, "com/tencent/tdocsdk/database/OfflineDatabaseNative");
}

JNIEXPORT jlong JNICALL Java_com_tencent_tdocsdk_database_OfflineDatabase_initDatabase(JNIEnv *env, jobject self, jstring path) {
    jclass c = face(env);
    return (*env)->CallStaticLongMethod(env, c, (*env)->GetStaticMethodID(env, c, "initDatabase", "(Ljava/lang/String;)J"), path);
}

JNIEXPORT void JNICALL Java_com_tencent_tdocsdk_database_OfflineDatabase_databaseRequest(JNIEnv *env, jobject self, jlong ref, jstring request, jobject callback) {
    jclass c = face(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "databaseRequest",
        "(JLjava/lang/String;Lcom/tencent/tdocsdk/database/DatabaseCallback;)V"), ref, request, callback);
}

JNIEXPORT void JNICALL Java_com_tencent_tdocsdk_database_OfflineDatabase_closeDatabase(JNIEnv *env, jobject self, jlong ref) {
    jclass c = face(env);
    (*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, "closeDatabase", "(J)V"), ref);
}
