// Stand-in for the privacy monitor's DeviceInfoMonitor: hands each call on to the system API it watches.
package com.tencent.qmethod.pandoraex.monitor;

import android.os.Build;

public class DeviceInfoMonitor {
    public static String getString(android.content.ContentResolver resolver, String name) {
        return android.provider.Settings.Secure.getString(resolver, name);
    }

    public static String getStringSystem(android.content.ContentResolver resolver, String name) {
        return android.provider.Settings.Secure.getString(resolver, name);
    }

    public static String getSimOperator(android.telephony.TelephonyManager manager) {
        return manager.getSimOperator();
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
