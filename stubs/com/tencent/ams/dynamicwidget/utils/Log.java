// Stand-in for the ad SDK dynamic-widget logger (com.tencent.ams.dynamicwidget.utils.Log): hands on to android.util.Log.
package com.tencent.ams.dynamicwidget.utils;

public class Log {
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
