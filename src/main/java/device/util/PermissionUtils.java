/*
 * Checks runtime permissions and requests the missing ones. Each request attempt is first reported
 * to PrivacyReporter, with its permissions and the foreground state.
 */
package device.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.setup.AppUtils;
import app.setup.PrivacyReporter;

import java.util.HashMap;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null or empty array, and any empty permission name, counts as granted.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static void requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("permissions", AppUtils.join(permissions));
        map.put("is_foreground", AppUtils.boolToFlag(AppUtils.isAppOnForeground()));
        // The report is sent even when every permission is already granted and no request follows.
        PrivacyReporter.reportPrivacyCall("privacy_p_permission", "requestPermissions()", map);
        if (hasPermissions(activity, permissions)) {
            return;
        }
        // Activity.requestPermissions exists from API 23 on; its lint check is suppressed here.
        activity.requestPermissions(permissions, requestCode);
    }
}
