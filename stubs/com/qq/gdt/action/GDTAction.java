// Stand-in for the GDT user-action reporting SDK: it reports nothing.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {
    private static boolean started;

    public static void setAnidEnable(boolean enable) {
    }

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
    }

    public static void start() {
        started = true;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, org.json.JSONObject params) {
        android.util.Log.d("GDTAction", "logAction " + action + " " + params + " started=" + started);
    }
}
