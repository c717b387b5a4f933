/*
 * Gathers network state through ConnectivityManager and TelephonyManager; each method catches
 * every Throwable and turns it into a fallback value. getNetworkType maps the active network to a
 * small byte code. getNetworkDescriptor serializes the active network's transport and capability
 * bits, plus its link details, into one comma-separated string. isNetworkConnected reports
 * connectivity, and getSimOperator returns the SIM operator or null. getNetworkDescriptor reads
 * the app context from ContextHolder instead of taking one as a parameter.
 */
package com.tencent.turingfd.sdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.net.InetAddress;
import java.util.List;

public class Scorpius {

    /**
     * Codes: -1 means no active network, or one that is neither connecting nor connected. 0 is
     * type 1 (ConnectivityManager.TYPE_WIFI). 1 is type 0 (TYPE_MOBILE) with no proxy host, and 2
     * is type 0 with a proxy host. 3 is any other type. -2 is a failure whose message mentions
     * ACCESS_NETWORK_STATE, and -3 is any other failure.
     */
    public static byte getNetworkType(Context context) {
        try {
            ConnectivityManager ConnectivityManager = (ConnectivityManager)
                    context
                            .getSystemService(
                                    "connectivity");
            NetworkInfo activeNetworkInfo = ConnectivityManager.getActiveNetworkInfo();
            // A CONNECTING network counts as usable here, unlike in isNetworkConnected, which
            // requires isConnected.
            if (activeNetworkInfo == null
                    || (activeNetworkInfo.getState() != NetworkInfo.State.CONNECTING
                    && activeNetworkInfo.getState() != NetworkInfo.State.CONNECTED)) {
                return (byte) -1;
            }
            if (NetworkMonitor.getType(activeNetworkInfo) == 1) {
                return (byte) 0;
            }
            if (NetworkMonitor.getType(activeNetworkInfo) == 0) {
                // Either the global default proxy host or the context-specific one is enough to
                // return 2.
                if (android.net.Proxy.getDefaultHost() == null
                            && Proxy.getHost(context) == null) {
                    return (byte) 1;
                }
                return (byte) 2;
            }
            return (byte) 3;
        } catch (Throwable th) {
            String message = th.getMessage();
            String sub =
                    "ACCESS_NETWORK_STATE";
            // The exception message text is the only thing used to tell -2 from -3.
            if (message != null && message.contains(sub)) {
                return (byte) -2;
            }
            return (byte) -3;
        }
    }

    public static String getNetworkDescriptor() {
        Context context;
        synchronized (ContextHolder.class) {
            context = ContextHolder.appContext;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context
                            .getSystemService(
                                    "connectivity");
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return null;
            }
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                StringBuilder sb = new StringBuilder();

                // Prefer the hidden bit field; otherwise probe each bit
                Object o = Apple.readField(
                        networkCapabilities.getClass(),
                        "mTransportTypes",
                        networkCapabilities);
                long longValue;
                // When the field can't be read as a Long, the mask is rebuilt by testing
                // transports 0 to 63. For example, if only transport 1 is present, 1L << 1 gives
                // 2.
                if (o instanceof Long) {
                    longValue = ((Long) o).longValue();
                } else {
                    longValue = 0;
                    int i = 0;
                    while (i < 64) {
                        if (NetworkMonitor.hasTransport(networkCapabilities, i)) {
                            longValue |= 1L << i;
                        }
                        i++;
                    }
                }
                sb.append(longValue);

                sb.append(",");
                Object o2 = Apple.readField(
                        networkCapabilities.getClass(),
                        "mNetworkCapabilities",
                        networkCapabilities);
                long longValue2 = 0;
                if (o2 instanceof Long) {
                    longValue2 = ((Long) o2).longValue();
                } else {
                    // Same fallback for capabilities: each capability i that is present sets bit
                    // i, so capabilities 12 and 13 give 4096 + 8192 = 12288.
                    for (int i2 = 0; i2 < 64; i2++) {
                        if (networkCapabilities.hasCapability(i2)) {
                            longValue2 |= 1L << i2;
                        }
                    }
                }
                sb.append(longValue2);
                LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
                if (linkProperties == null) {
                    return sb.toString();
                }
                String interfaceName = linkProperties.getInterfaceName();
                if (interfaceName == null) {
                    interfaceName =
                            "";
                }
                // Commas and semicolons are stripped from the interface name because they are this
                // string's field and list separators. A null name becomes an empty field.
                sb.append(
                        ",")
                        .append(
                                interfaceName
                                        .replace(
                                                ",",
                                                "")
                                        .replace(
                                                ";",
                                                ""))
                        .append(
                                ",");
                List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                if (!CollectionUtil.isEmpty(linkAddresses)) {
                    for (int i3 = 0; i3 < linkAddresses.size(); i3++) {
                        // Addresses are joined with ';' and no trailing separator. When
                        // CollectionUtil.isEmpty reports the list empty, the field stays empty.
                        sb.append(linkAddresses.get(i3).getAddress().getHostAddress());
                        if (i3 != linkAddresses.size() - 1) {
                            sb.append(
                                    ";");
                        }
                    }
                }
                // This comma is always appended, so the DNS field is present even when there are
                // no addresses.
                sb.append(
                        ",");
                List<InetAddress> dnsServers = linkProperties.getDnsServers();
                if (!CollectionUtil.isEmpty(dnsServers)) {
                    for (int i4 = 0; i4 < dnsServers.size(); i4++) {
                        sb.append(dnsServers.get(i4).getHostAddress());
                        if (i4 != dnsServers.size() - 1) {
                            sb.append(
                                    ";");
                        }
                    }
                }
                return sb.toString();
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Unlike getNetworkType, a failure whose message mentions ACCESS_NETWORK_STATE yields true
     * here; any other failure, or a null manager, yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager ConnectivityManager =
                    (ConnectivityManager) context.getSystemService(
                                    "connectivity");
            if (ConnectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = ConnectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return th.getMessage() != null
                    && th.getMessage()
                            .contains(
                                    "ACCESS_NETWORK_STATE");
        }
    }

    /**
     * Any Throwable from the service lookup or the operator query returns null.
     */
    public static String getSimOperator(Context context) {
        try {
            return DeviceInfoMonitor.getSimOperator(
                    (TelephonyManager) context.getSystemService(
                                    "phone"));
        } catch (Throwable th) {
            return null;
        }
    }
}
