// Stand-in for the HMS display-cutout helper (com.huawei.hms.activity.a_2.a): sets the window's
// display-cutout mode, the platform field it wraps.
package com.huawei.hms.activity;

import android.view.WindowManager;

public final class a_2 {
    public static void a(WindowManager.LayoutParams lp, int mode) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
