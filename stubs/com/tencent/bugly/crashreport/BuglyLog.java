// Stand-in for the Bugly crash SDK's log (com.tencent.bugly.crashreport.BuglyLog): writes to logcat.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void e(String tag, String msg) {
        // Only logcat here; Bugly's BuglyLog also keeps the line to upload with crash reports.
        Log.e(tag, msg);
    }
}
