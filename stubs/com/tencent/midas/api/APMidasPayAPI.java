// Stand-in for the Midas pay SDK (a billing service, not rebuilt). It keeps what init is given and
// logs through the installed callback; it takes no payment: every pay hook answers "not handled"
// and the user stays unpaid. Only a test's own call may set paid.
package com.tencent.midas.api;

import android.app.Activity;
import com.tencent.midas.api.request.APMidasMonthRequest;

public final class APMidasPayAPI {
    public static String env;
    public static APMidasMonthRequest request;
    public static boolean paid;
    private static boolean logEnable;
    private static IMidasLogCallback logCallback;

    public static void setEnv(String e) {
        env = e;
    }

    public static void init(Activity activity, APMidasMonthRequest req) {
        request = req;
        log("init env=" + env + " openId=" + req.openId + " sessionType=" + req.sessionType + " pf=" + req.pf);
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setLogCallback(Class<? extends IMidasLogCallback> type) {
        try {
            logCallback = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            logCallback = null;
        }
        log("setLogCallback " + type.getName());
    }

    /** Answers 0 only when the user has paid (and the pay dialog would be taken), else -1. */
    public static int h5PayHookX5(Activity activity, Object webView, String url, String message, Object result) {
        log("h5PayHookX5 " + url + " paid=" + paid);
        return paid ? 0 : -1;
    }

    public static void h5PayInitX5(Activity activity, Object webView) {
        log("h5PayInitX5");
    }

    private static void log(String msg) {
        if (logEnable && logCallback != null) {
            logCallback.onLogging(3, "Midas", msg);
        }
    }
}
