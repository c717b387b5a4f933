/*
 * Turns a permission request into per-permission results delivered through ResultCallback.
 * requestPermissions answers at once when everything is already granted or the activity is not a
 * BaseActivity. Otherwise requestFrom walks the array, shows a purpose dialog for each permission
 * that needs one, and resumes the walk from the dialog's button. requestDirectly then asks the
 * activity for the permissions in one request. The activity's callback is matched against the
 * request code before results are built by createResults or createUniformResults.
 */
package com.tencent.docs.app.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.docs.BaseActivity;

import java.util.Arrays;

public final class PermissionRequestHelper {
    public static PermissionResult[] toPermissionResults(String[] permissions, boolean[] grantResults) {
        return createResults(permissions, grantResults);
    }

    /**
     * Resumes the walk after a purpose dialog at index. When the whole array equals the location
     * or storage group, the remaining entries are skipped and the request goes out at once. For
     * example, with locationPermissions and a dialog at index 0, both are requested without index
     * 1 being examined.
     */
    public static void requestNextGroup(String[] permissions, BaseActivity activity, ResultCallback callback, int index) {
        if (!Arrays.equals(permissions, PermissionUtils.locationPermissions) && !Arrays.equals(permissions, PermissionUtils.storagePermissions)) {
            requestFrom(activity, permissions, callback, index + 1);
        } else {
            requestDirectly(activity, permissions, callback);
        }
    }

    /**
     * Recursive walk: an index whose permission needs no rationale is skipped at once. At the
     * first index that does need one, control passes to the dialog, and the walk continues only
     * when its listener fires. Reaching the end of the array ends in one requestDirectly for the
     * full array, not only for the permissions that were shown.
     */
    public static void requestFrom(final BaseActivity activity, final String[] permissions, final ResultCallback callback, final int index) {
        if (index >= permissions.length) {
            requestDirectly(activity, permissions, callback);
            return;
        }
        String[] singlePermission = {permissions[index]};
        if (!PermissionUtils.needsPermissionRationale(activity, singlePermission)) {
            requestFrom(activity, permissions, callback, index + 1);
        } else {
            PermissionUtils.showPurposeDialog(activity, singlePermission, () -> {
                PermissionRequestHelper.requestNextGroup(permissions, activity, callback, index);
            });
        }
    }

    public static void requestPermissionGroups(BaseActivity activity, String[] permissions, ResultCallback callback) {
        requestFrom(activity, permissions, callback, 0);
    }

    public interface ResultCallback {
        void onResults(PermissionResult[] results);
    }

    public static class PermissionResult {
        public final String permission;
        public final boolean granted;

        public PermissionResult(String permission, boolean granted) {
            this.permission = permission;
            this.granted = granted;
        }
    }

    /**
     * Pairs each permission with its grant flag by position; when grantResults is shorter, the
     * missing entries count as denied. For example, three permissions with [true] give true,
     * false, false. A null permissions array yields an empty result.
     */
    public static PermissionResult[] createResults(String[] permissions, boolean[] grantResults) {
        if (permissions == null) {
            return new PermissionResult[0];
        }
        int permissionsSize = permissions.length;
        PermissionResult[] permissionResults = new PermissionResult[permissionsSize];
        for (int i = 0; i < permissionsSize; i++) {
            permissionResults[i] = new PermissionResult(permissions[i], i < grantResults.length && grantResults[i]);
        }
        return permissionResults;
    }

    public static PermissionResult[] createUniformResults(String[] permissions, boolean granted) {
        if (permissions == null) {
            return new PermissionResult[0];
        }
        int permissionsSize = permissions.length;
        PermissionResult[] permissionResults = new PermissionResult[permissionsSize];
        for (int i = 0; i < permissionsSize; i++) {
            permissionResults[i] = new PermissionResult(permissions[i], granted);
        }
        return permissionResults;
    }

    public static PermissionResult[] toUniformPermissionResults(String[] permissions, boolean granted) {
        return createUniformResults(permissions, granted);
    }

    /**
     * allGranted treats a null or empty array as granted, so such input returns an empty result
     * immediately without touching the activity.
     */
    public static void requestPermissions(Activity activity, @NonNull String[] permissions, @NonNull ResultCallback callback) {
        BaseActivity baseActivity = null;
        if (PermissionUtils.allGranted(permissions)) {
            callback.onResults(createUniformResults(permissions, true));
            return;
        }

        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }

        // The later steps call BaseActivity methods, so any other activity is reported as all
        // denied.
        if (baseActivity == null) {
            callback.onResults(createUniformResults(permissions, false));
            return;
        }

        requestPermissionGroups(baseActivity, permissions, callback);
    }

    public static void requestDirectly(BaseActivity activity, String[] permissions, ResultCallback callback) {
        // The code is captured by the callback, so results that carry another request code are
        // ignored.
        int requestCode = activity.nextPermissionRequestCode();
        activity.requestPermissionsWithTips(requestCode, permissions, PermissionUtils.buildPermissionRationale(activity, permissions), new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted(int i, @NonNull String[] strArr, @NonNull boolean[] zArr) {
                if (requestCode == i) {
                    PermissionResult[] toPermissionResults = toPermissionResults(strArr, zArr);
                    callback.onResults(toPermissionResults);
                }
            }

            @Override
            public void onDenied(int i) {
                if (requestCode == i) {
                    // The denial path carries no per-permission data, so every requested
                    // permission is reported as not granted.
                    PermissionResult[] permissionResults = toUniformPermissionResults(permissions, false);
                    callback.onResults(permissionResults);
                }
            }
        });
    }
}
