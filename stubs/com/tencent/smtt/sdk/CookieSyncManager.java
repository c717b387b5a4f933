// Stand-in for the X5 com.tencent.smtt.sdk.CookieSyncManager: cookies are kept by android.webkit.CookieManager, nothing to sync.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    /**
     * The context is not used.
     */
    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) instance = new CookieSyncManager();
        return instance;
    }

    public void sync() { android.webkit.CookieManager.getInstance().flush(); }
}
