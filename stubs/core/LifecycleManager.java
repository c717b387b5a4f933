// Stand-in for the app-state SDK's lifecycle manager: hands callbacks to the application SdkCore watches.
package core;

import android.app.Application;

public class LifecycleManager {
    public static void registerLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        if (SdkCore.application != null) SdkCore.application.registerActivityLifecycleCallbacks(callback);
    }
}
