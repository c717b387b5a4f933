// Stand-in for the privacy monitor's NetworkMonitor: hands each call on to the system API it watches.
package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkMonitor {
    public static boolean hasTransport(android.net.NetworkCapabilities capabilities, int transport) {
        return capabilities.hasTransport(transport);
    }

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static int getNetworkType(TelephonyManager manager) {
        return manager.getNetworkType();
    }
}
