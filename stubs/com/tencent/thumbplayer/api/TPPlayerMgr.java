// Stand-in for the ThumbPlayer video SDK's global manager: keeps the settings it is given; the stand-in's
// players are MediaPlayers (TPPlayerFactory) and it has no download proxy.
package com.tencent.thumbplayer.api;

import android.content.Context;

public class TPPlayerMgr {
    public static final String VERSION = "stand-in";
    private static OnLogListener logListener;
    public static volatile String host, cacheDir, dataDir, guid, upc, outNetIp, uin;
    public static volatile int platform, upcState, proxyServiceType;
    public static volatile boolean debugEnable, vip, proxyEnable;
    public static Context context;

    public static void initSdk(Context appContext, String deviceGuid, int appPlatform) {
        context = appContext.getApplicationContext();
        guid = deviceGuid;
        platform = appPlatform;
    }

    public static void setHost(String value) {
        host = value;
    }

    public static void setProxyConfig(int appPlatform, String cache, String data) {
        platform = appPlatform;
        cacheDir = cache;
        dataDir = data;
    }

    public static String getLibVersion(String lib) {
        return VERSION;
    }

    /**
     * Gives the same fixed text as getLibVersion for any library, unlike the SDK, which reports
     * its own version.
     */
    public static String getThumbPlayerVersion() {
        return VERSION;
    }

    public static void setDebugEnable(boolean value) {
        debugEnable = value;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return logListener;
    }

    public static void setUpcInfo(String value, int state) {
        upc = value;
        upcState = state;
    }

    public static void setProxyServiceType(int type) {
        proxyServiceType = type;
    }

    public static void setOutNetIP(String ip) {
        outNetIp = ip;
    }

    public static void setUserInfo(String userUin, boolean isVip) {
        uin = userUin;
        vip = isVip;
    }

    public static void setProxyEnable(boolean value) {
        proxyEnable = value;
    }

    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }
}
