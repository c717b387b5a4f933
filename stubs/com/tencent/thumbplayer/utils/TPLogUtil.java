// Stand-in for the ThumbPlayer video SDK's log: to the listener set with TPPlayerMgr.setOnLogListener, else logcat.
package com.tencent.thumbplayer.utils;

import android.util.Log;
import com.tencent.thumbplayer.api.TPPlayerMgr;

public class TPLogUtil {
    private static int printLevel = 60;

    public static void setLogPrintLevel(int level) {
        printLevel = level;
    }

    public static void i(String tag, String msg) {
        TPPlayerMgr.OnLogListener listener = TPPlayerMgr.getOnLogListener();
        if (listener != null) listener.i(tag, msg); else if (printLevel >= 40) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        TPPlayerMgr.OnLogListener listener = TPPlayerMgr.getOnLogListener();
        if (listener != null) listener.w(tag, msg); else if (printLevel >= 20) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        TPPlayerMgr.OnLogListener listener = TPPlayerMgr.getOnLogListener();
        if (listener != null) listener.e(tag, msg); else if (printLevel >= 10) Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t, String msg) {
        e(tag, msg + "\n" + Log.getStackTraceString(t));
    }
}
