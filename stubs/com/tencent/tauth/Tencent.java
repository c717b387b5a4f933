// Stand-in for the QQ Connect SDK. There is no QQ app here: login and share hand an intent to the
// QQ package ("com.tencent.mobileqq") when it is installed, and QQ's answer comes back through
// onActivityResultData, whose result intent extras ("ret", "msg", and the login's fields) are
// turned into the pending listener's onComplete, onError or onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.tencent.connect.common.Constants;
import org.json.JSONObject;
import sdklog.LogManager;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean permissionGranted;
    private static IUiListener pending;
    /** The last request handed to QQ, for the start command and tests to read. */
    public static Bundle lastRequest;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        LogManager.getInstance().trace(3, "openSDK", "createInstance " + appId + " " + authority);
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrCode) {
        Bundle b = new Bundle();
        b.putString("scope", scope);
        b.putBoolean("qrcode", qrCode);
        return start(activity, Constants.REQUEST_LOGIN, b, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, Constants.REQUEST_QQ_SHARE, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, Constants.REQUEST_QZONE_SHARE, params, listener);
    }

    private int start(Activity activity, int requestCode, Bundle params, IUiListener listener) {
        if (!permissionGranted || !isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return -1;
        }
        pending = listener;
        lastRequest = new Bundle(params);
        lastRequest.putString("appid", appId);
        try {
            activity.startActivityForResult(new Intent().setPackage(QQ_PACKAGE).putExtras(lastRequest), requestCode);
        } catch (RuntimeException e) {
            LogManager.getInstance().trace(5, "openSDK", "start: " + e);
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = listener != null ? listener : pending;
        pending = null;
        if (target == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            target.onCancel();
            return true;
        }
        Bundle extras = data.getExtras() == null ? new Bundle() : data.getExtras();
        int ret = extras.getInt("ret", 0);
        if (ret != 0) {
            target.onError(new UiError(ret, extras.getString("msg"), extras.getString("detail")));
            return true;
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
        } catch (org.json.JSONException ignored) {
        }
        target.onComplete(json);
        return true;
    }
}
