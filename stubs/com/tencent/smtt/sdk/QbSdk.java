// Stand-in for the X5 (TBS) core loader com.tencent.smtt.sdk.QbSdk: there is no X5 core here, so the system WebView is always used.
package com.tencent.smtt.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.smtt.utils.TbsLogClient;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();
        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean sysWebViewForced;
    private static boolean coreInited;

    public static void forceSysWebView() { sysWebViewForced = true; }

    public static boolean getIsSysWebViewForcedByOuter() { return sysWebViewForced; }

    public static boolean isTbsCoreInited() { return coreInited; }

    /**
     * The user ID, download, settings and log-client setters ignore their arguments, so no log
     * client ever receives output.
     */
    public static void setUserID(Context context, Bundle bundle) {}

    public static void setDownloadWithoutWifi(boolean b) {}

    public static void initTbsSettings(Map<String, Object> settings) {}

    public static void setTbsLogClient(TbsLogClient client) {}

    /** No X5 core can be loaded: the callback hears that the core is done and the views are the system's. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        coreInited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) if (p.pid == pid) return p.processName;
        }
        return context.getPackageName();
    }
}
