/* Stand-in for MMKV's native library (libmmkv): MmkvPlugin loads it before initialising MMKV; the
   key-value store itself is the Java stand-in com.tencent.mmkv.MMKV, so this library is empty. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
