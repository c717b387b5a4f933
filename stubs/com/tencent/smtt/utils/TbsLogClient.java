// Stand-in for the X5 log sink com.tencent.smtt.utils.TbsLogClient: writes to android.util.Log.
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;

public class TbsLogClient {
    public TbsLogClient(Context context) {}

    public void d(String tag, String msg) { Log.d(tag, msg); }
    public void e(String tag, String msg) { Log.e(tag, msg); }
    public void i(String tag, String msg) { Log.i(tag, msg); }
    public void w(String tag, String msg) { Log.w(tag, msg); }
}
