/*
 * Declares static native methods that have no Java logic of their own. Most take a
 * SparseArray<Object> with a context, parameter maps, byte data or an int flag, and return a
 * SparseArray<Object>. Others return a string or bytes, or take an InvocationHandler, an
 * AtomicReference and a ClassLoader. The nested ServiceConnection handles onServiceConnected
 * natively and ignores disconnection. The defining native library must be loaded before the first
 * call, or the call throws UnsatisfiedLinkError.
 */
package com.tencent.turingfd.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import java.lang.reflect.InvocationHandler;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class TNative$aa {

    /**
     * The Java signatures fix only the parameter types and their order, and these must match what
     * the native side registers.
     */
    public static native SparseArray<Object> a90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params, Map<Integer, String> extras, int flag);

    public static native SparseArray<Object> b90_2795ADD3225BC5AF(SparseArray<Object> array, byte[] data,
            Map<String, String> params, int flag);

    public static native SparseArray<Object> c90_2795ADD3225BC5AF(SparseArray<Object> array, Context context);

    public static native SparseArray<Object> d90_2795ADD3225BC5AF(SparseArray<Object> array, Context context, int flag);

    public static native SparseArray<Object> e90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params, int flag);

    public static native SparseArray<Object> f90_2795ADD3225BC5AF(SparseArray<Object> array, byte[] data, int flag);

    public static native SparseArray<Object> g90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params, int flag);

    public static native SparseArray<Object> h90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params, int flag);

    public static native SparseArray<Object> i90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params, Object first, Object second, Object third);

    public static native String j90_2795ADD3225BC5AF();

    public static native byte[] k90_2795ADD3225BC5AF(byte[] data);

    public static native void l90_2795ADD3225BC5AF(InvocationHandler invocationHandler, AtomicReference<Object> atomicReference, ClassLoader classLoader);

    public static native SparseArray<Object> m90_2795ADD3225BC5AF(SparseArray<Object> array, Context context,
            Map<String, String> params);

    public static class bb_2 implements ServiceConnection {

        @Override
        public native void onServiceConnected(ComponentName name, IBinder binder);

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
