// Stand-in for the XG/TPNS push SDK's manager: no push service runs here, so no device token is
// ever issued; bound accounts are only remembered.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class XGPushManager {
    public static final Set<String> accounts = new CopyOnWriteArraySet<>();

    public static void bindAccount(Context context, String account) {
        accounts.add(account);
    }

    public static void delAccount(Context context, String account) {
        accounts.remove(account);
    }

    public static String getToken(Context context) {
        // Always null; the SDK returns the device token after registering.
        return null;
    }
}
