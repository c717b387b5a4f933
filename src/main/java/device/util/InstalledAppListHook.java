/*
 * Stands in for PackageManager.queryIntentActivities. It returns an empty list when AppVisibility
 * disallows the query. It caches the results for explicit-component intents whose short name
 * contains the matched package prefix, and otherwise passes the call straight through.
 */
package device.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import privacy.AppVisibility;

import app.setup.MonitorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppListHook {
    /**
     * Keyed by the flattened short component name; this code never clears it, and every caller
     * gets the same cached list instance.
     */
    public static final Map<String, List<ResolveInfo>> queryCache = new HashMap<>();

    @SuppressLint("NewApi")
    public static List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags) {
        if (!AppVisibility.isAllowed()) {
            return new ArrayList<>();
        }
        final ComponentName componentName = intent.getComponent();
        MonitorLogger.logDebug("InstalledAppListMonitor", "hook queryIntentActivities");
        if (componentName != null) {
            String packageName = intent.getComponent().flattenToShortString();
            MonitorLogger.logDebug("InstalledAppListMonitor", "hook queryIntentActivities :" + packageName);
            if (packageName.contains("com.vivo.push")) {
                // 对 vivo push 组件的查询结果做缓存
                List<ResolveInfo> resolveInfos = queryCache.get(packageName);
                // A missing entry triggers the real query. Flags are not part of the key, so later
                // calls with other flags get the first stored result.
                if (resolveInfos == null) {
                    resolveInfos = packageManager.queryIntentActivities(intent, flags);
                    queryCache.put(packageName, resolveInfos);
                }
                return resolveInfos;
            } else {
                return packageManager.queryIntentActivities(intent, flags);
            }
        } else {
            return packageManager.queryIntentActivities(intent, flags);
        }
    }
}
