// Stand-in for the upgrade SDK's log: goes to UpgradeConfig.customLogger once the SDK is initialised, else to logcat.
package app.util3;

import android.util.Log;
import app.upgrade.handler.UpgradeManager;
import callback.UpgradeLoggerApi;

public class AppLog {
    public static void debug(String tag, String msg) {
        UpgradeLoggerApi logger = UpgradeManager.getInstance().getLogger();
        if (logger != null) logger.d(tag, msg); else Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        UpgradeLoggerApi logger = UpgradeManager.getInstance().getLogger();
        if (logger != null) logger.i(tag, msg); else Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        UpgradeLoggerApi logger = UpgradeManager.getInstance().getLogger();
        if (logger != null) logger.e(tag, msg); else Log.e(tag, msg);
    }
}
