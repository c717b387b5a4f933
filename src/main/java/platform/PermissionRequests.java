/*
 * Static wrapper that passes the activity, permissions and request code straight to
 * ActivityCompat.requestPermissions.
 */
package platform;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the system for the permissions; the answer always comes back through the activity's
 * onRequestPermissionsResult, also when everything is already granted.
 */
public class PermissionRequests {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
