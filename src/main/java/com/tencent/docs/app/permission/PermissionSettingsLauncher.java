/*
 * Opens a screen where the user can change this app's permissions, trying a manufacturer-specific
 * settings activity first and the standard app details screen second. openPermissionSettings picks
 * a helper by the device's manufacturer string. Each helper starts an activity and returns false
 * on any failure instead of throwing. A version-name system property is cached in a static
 * volatile field. For one manufacturer, the constructor prefetches it on a background thread, and
 * that manufacturer's helper reads it.
 */
package com.tencent.docs.app.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import app.common.SystemInfo;

import device.util.DeviceBuildInfo;

public final class PermissionSettingsLauncher {
    public final Context context;
    public final String packageName;
    /**
     * Cached only once a non-null value is read, so a missing property is looked up again on each
     * call.
     */
    public static volatile String miuiVersionName = null;

    public PermissionSettingsLauncher(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        if ("Xiaomi".equalsIgnoreCase(DeviceBuildInfo.getManufacturer())) {
            // Load the MIUI version in the background so it is cached before it is needed
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PermissionSettingsLauncher.fetchMiuiVersionName();
                }
            }).start();
        }
    }

    /**
     * Any Throwable from the property lookup is swallowed, leaving the cached value null.
     */
    public static String getMiuiVersionName() {
        if (miuiVersionName != null) {
            return miuiVersionName;
        }
        try {
            miuiVersionName = SystemInfo.getSystemProperty("ro.miui.ui.version.name", null);
        } catch (Throwable unused) {
        }
        return miuiVersionName;
    }

    /**
     * Matching ignores case. One listed manufacturer and every unlisted one produce false without
     * trying anything, so they go straight to the app details screen. The result is true when
     * either attempt starts an activity.
     */
    public boolean openPermissionSettings() {
        boolean z;
        String manufacturer = DeviceBuildInfo.getManufacturer();
        if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
            z = openComponentSettings("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            z = openLaunchIntentSettings("com.vivo.securedaemonservice");
        } else if ("OPPO".equalsIgnoreCase(manufacturer)) {
            z = openLaunchIntentSettings("com.coloros.safecenter");
        } else if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
            z = openXiaomiSettings();
        } else if ("Meizu".equalsIgnoreCase(manufacturer)) {
            z = openMeizuSettings();
        } else if ("Coolpad".equalsIgnoreCase(manufacturer)) {
            z = openLaunchIntentSettings("com.yulong.android.security:remote");
        } else if ("samsung".equalsIgnoreCase(manufacturer)) {
            z = false;
        } else if ("Sony".equalsIgnoreCase(manufacturer)) {
            z = openComponentSettings("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
        } else {
            z = "LG".equalsIgnoreCase(manufacturer) ? openComponentSettings("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity") : false;
        }
        return !z ? openAppDetailsSettings() : z;
    }

    public final boolean openAppDetailsSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The context is the application context supplied by PermissionRequester, and starting an
        // activity from a non-activity context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.fromParts("package", this.packageName, null));
            this.context.startActivity(intent);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public final boolean openXiaomiSettings() {
        String miuiVersionName2 = getMiuiVersionName();
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", this.packageName);
        // Only V6 and V7, which use one editor activity, and V8 and V9, which use another, are
        // handled. Any other value, including null when the property could not be read, returns
        // false so that the caller falls back to app details.
        if ("V6".equalsIgnoreCase(miuiVersionName2) || "V7".equalsIgnoreCase(miuiVersionName2)) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (!"V8".equalsIgnoreCase(miuiVersionName2) && !"V9".equalsIgnoreCase(miuiVersionName2)) {
            return false;
        } else {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        try {
            this.context.startActivity(intent);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public final boolean openMeizuSettings() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("packageName", this.packageName);
        try {
            this.context.startActivity(intent);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Targets an explicit activity in another package; if that activity is absent or cannot be
     * started, startActivity throws and false is returned.
     */
    public final boolean openComponentSettings(String str, String str2) {
        Intent intent = new Intent(this.packageName);
        intent.setComponent(new ComponentName(str, str2));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Starts the named package's launcher activity; a null launch intent means there is no such
     * entry, which gives false.
     */
    public final boolean openLaunchIntentSettings(String str) {
        Intent launchIntentForPackage = InstalledAppListMonitor.getLaunchIntentForPackage(this.context.getPackageManager(), str);
        if (launchIntentForPackage != null) {
            try {
                this.context.startActivity(launchIntentForPackage);
                return true;
            } catch (Throwable unused) {
            }
        }
        return false;
    }

    /**
     * Used by the constructor's background thread only to fill the cache; the returned value is
     * discarded there.
     */
    public static String fetchMiuiVersionName() {
        return getMiuiVersionName();
    }
}
