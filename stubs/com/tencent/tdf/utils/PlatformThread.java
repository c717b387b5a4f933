// Stand-in for the TDF rendering engine: its platform thread is the main looper.
package com.tencent.tdf.utils;

import android.os.Handler;
import android.os.Looper;

public class PlatformThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
