/*
 * Holds the permission groups and checks used by the request flow. Grant state comes from
 * ContextCompat.checkSelfPermission against the application instance. Whether a permission may
 * still be asked is a flag in the permission_shared_pref preferences, true until showPurposeDialog
 * writes false for it. needsPermissionRationale combines both with the system rationale hint to
 * decide whether PermissionRequestHelper shows a purpose dialog. buildPermissionRationale turns a
 * permission array into the localized message used when nothing is granted.
 */
package com.tencent.docs.app.permission;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.docs.DocsApplication;

import app.common.LocalizedStrings2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    public static final String[] audioPermissions = {"android.permission.RECORD_AUDIO"};
    public static final String[] cameraPermissions = {"android.permission.CAMERA"};
    public static final String[] cameraStoragePermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] phoneStatePermissions = {"android.permission.READ_PHONE_STATE"};
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] storagePhonePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    /**
     * Only the first permission is described in the dialog, yet every permission in the array is
     * marked as asked. Later needsPermissionRationale calls for them therefore depend on the
     * system rationale hint, or on some other permission in the array still being askable.
     */
    public static void showPurposeDialog(Activity activity, String[] strArr, PermissionPurposeDialog.DialogBtnClickedListener dialogBtnClickedListener) {
        new PermissionPurposeDialog(activity, 2131755243, strArr[0], dialogBtnClickedListener).show();
        markPermissionsDenied(strArr);
    }

    /**
     * Returns the subset of locationPermissions that is currently granted, in array order; the
     * list is empty when neither is granted.
     */
    public static List<String> getGrantedLocationPermissions() {
        DocsApplication application = DocsApplication.Companion.getInstance();
        ArrayList<String> arrayList = new ArrayList<>();
        for (String str : locationPermissions) {
            if (!TextUtils.isEmpty(str) && ContextCompat.checkSelfPermission(application, str) == 0) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * Maps each recognised permission to a localized category label, at most once per category and
     * in order of first appearance, joins the labels with a separator character and inserts them
     * into a template. For CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE the result lists
     * camera then storage, and the second storage entry adds nothing. Returns null for a null or
     * finishing activity, an empty array, or no recognised permission.
     */
    public static String buildPermissionRationale(Activity activity, String[] strArr) {
        if (activity != null && !activity.isFinishing() && strArr != null && strArr.length > 0) {
            StringBuilder sb = new StringBuilder();
            boolean z = false;
            boolean z2 = false;
            boolean z3 = false;
            boolean z4 = false;
            boolean z5 = false;
            for (String str : strArr) {
                if ((TextUtils.equals(str, "android.permission.READ_EXTERNAL_STORAGE") || TextUtils.equals(str, "android.permission.WRITE_EXTERNAL_STORAGE")) && !z) {
                    sb.append(LocalizedStrings2.localize("存储访问"));
                    sb.append('\u3001');
                    z = true;
                } else if (TextUtils.equals(str, "android.permission.ACCESS_FINE_LOCATION") || TextUtils.equals(str, "android.permission.ACCESS_COARSE_LOCATION")) {
                    if (!z5) {
                        sb.append(LocalizedStrings2.localize("定位"));
                        sb.append('\u3001');
                        z5 = true;
                    }
                } else if (TextUtils.equals(str, "android.permission.CAMERA")) {
                    if (!z2) {
                        sb.append(LocalizedStrings2.localize("相机"));
                        sb.append('\u3001');
                        z2 = true;
                    }
                } else if (TextUtils.equals(str, "android.permission.RECORD_AUDIO")) {
                    if (!z3) {
                        sb.append(LocalizedStrings2.localize("录音"));
                        sb.append('\u3001');
                        z3 = true;
                    }
                } else if (TextUtils.equals(str, "android.permission.READ_PHONE_STATE") && !z4) {
                    sb.append(LocalizedStrings2.localize("手机设备识别码"));
                    sb.append('\u3001');
                    z4 = true;
                }
            }
            if (sb.length() > 0) {
                // Drop the trailing separator
                sb.setLength(sb.length() - 1);
                return String.format(LocalizedStrings2.localize("为保证正常使用该功能，请前往系统设置开启%s权限。"), sb.toString());
            }
        }
        return null;
    }

    /**
     * Writes false under each permission name; each apply commits in the background.
     */
    public static void markPermissionsDenied(String[] strArr) {
        for (String str : strArr) {
            DocsApplication.requireInstance().getSharedPreferences("permission_shared_pref", 0).edit().putBoolean(str, false).apply();
        }
    }

    public static boolean isStorageRequestable() {
        return isPermissionRequestable("android.permission.READ_EXTERNAL_STORAGE") && isPermissionRequestable("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean isLocationRequestable() {
        return isPermissionRequestable("android.permission.ACCESS_FINE_LOCATION") && isPermissionRequestable("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * True when some permission is missing and at least one of them is still marked askable, or
     * when the system says a rationale should be shown for any of them.
     */
    public static boolean needsPermissionRationale(Activity activity, String[] strArr) {
        return (!allGranted(strArr) && canRequestAny(strArr)) || anyShouldShowRationale(activity, strArr);
    }

    /**
     * A lone storage or location permission is judged by both members of its pair: with
     * READ_EXTERNAL_STORAGE already marked, a request for WRITE_EXTERNAL_STORAGE alone returns
     * false. Otherwise the result is true as soon as any entry is still marked askable.
     */
    public static boolean canRequestAny(String[] strArr) {
        if (strArr.length == 1 && Arrays.asList(storagePermissions).contains(strArr[0])) {
            return isStorageRequestable();
        }
        if (strArr.length == 1 && Arrays.asList(locationPermissions).contains(strArr[0])) {
            return isLocationRequestable();
        }
        for (String str : strArr) {
            if (isPermissionRequestable(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyShouldShowRationale(Activity activity, String[] strArr) {
        for (String str : strArr) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input counts as granted, and empty permission strings are skipped.
     */
    public static boolean allGranted(String[] strArr) {
        if (strArr == null || strArr.length <= 0) {
            return true;
        }
        DocsApplication application = DocsApplication.Companion.getInstance();
        for (String str : strArr) {
            if (!TextUtils.isEmpty(str) && ContextCompat.checkSelfPermission(application, str) != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCameraGranted() {
        return ContextCompat.checkSelfPermission(DocsApplication.Companion.getInstance(), "android.permission.CAMERA") == 0;
    }

    public static boolean isAudioGranted() {
        return ContextCompat.checkSelfPermission(DocsApplication.Companion.getInstance(), "android.permission.RECORD_AUDIO") == 0;
    }

    /**
     * A permission that has never been marked reads the default value true.
     */
    public static boolean isPermissionRequestable(String str) {
        return DocsApplication.requireInstance().getSharedPreferences("permission_shared_pref", 0).getBoolean(str, true);
    }
}
