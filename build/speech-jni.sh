#!/bin/sh
# Builds the speech SDK's native stand-ins (stubs/native/*.c) into target/jni, one JNI library per
# name that the SDK loads; the Ogg/Opus encoder hands on to Debian's libopus and libogg.
# $1 is the JDK's home (its include/ holds jni.h).
set -e
O=target/jni
mkdir -p $O
I="-I$1/include -I$1/include/linux"
gcc -shared -fPIC -O2 $I -o $O/libvadwrapper.so stubs/native/vadwrapper.c -lm
gcc -shared -fPIC -O2 $I -o $O/libsgfront_wrapper.so stubs/native/sgfront_wrapper.c -lm
gcc -shared -fPIC -O2 $I -o $O/liboggopusenc.so stubs/native/oggopusenc.c -lopus -logg
# the sheet engine's native stand-in (com.tencent.SheetInterface.SheetInterfaceManager, TDFView, LogBridge)
gcc -shared -fPIC -O2 $I -o $O/libsheet_interface.so stubs/native/sheet_interface.c
# the offline SDK's native database stand-in (com.tencent.tdocsdk.database.OfflineDatabase's natives -> OfflineDatabaseNative)
gcc -shared -fPIC -O2 $I -o $O/libOfflineDatabaseSDK.so stubs/native/offline_database_sdk.c
# the TDF rendering engine's native stand-in (com.tencent.docs.td_editor_sdk.tdf.TdfNativeBinding)
gcc -shared -fPIC -O2 $I -o $O/libtdengine.so stubs/native/tdengine.c
# MMKV native library (MmkvPlugin loads it; the store is the Java stand-in com.tencent.mmkv.MMKV)
gcc -shared -fPIC -O2 $I -o $O/libmmkv.so stubs/native/mmkv.c
