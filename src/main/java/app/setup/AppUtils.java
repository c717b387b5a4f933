/*
 * Static helpers for comma-joining strings, posting runnables to MonitorThread's handler, deciding
 * whether the app is in the foreground, and formatting stack frames and booleans.
 * isAppOnForeground reads a state code from AppVisibility.d() and scans running processes through
 * isForegroundProcess only when that code is 0.
 */
package app.setup;

import android.app.ActivityManager;
import android.content.Context;

import privacy.AppVisibility;

import java.util.Iterator;
import java.util.List;

public class AppUtils {
    /**
     * Joins with bare commas and no spaces, so {"a","b"} gives "a,b". A null or empty array gives
     * "", and a null element is appended as the text null.
     */
    public static String join(String[] arr) {
        if (arr != null && arr.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < arr.length; ++i) {
                if (i > 0) {
                    sb.append(",");
                }

                sb.append(arr[i]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * A positive delay uses postDelayed, while zero or a negative delay posts at once.
     * AppVisibility.i() is called before either branch.
     */
    public static void postToMainThread(Runnable runnable, long delayMs) {
        AppVisibility.i();
        if (delayMs > 0L) {
            MonitorThread.getHandler().postDelayed(runnable, delayMs);
        } else {
            MonitorThread.getHandler().post(runnable);
        }

    }

    /**
     * Code 1 returns true, and any code other than 0 or 1 returns false without touching
     * ActivityManager.
     */
    public static boolean isAppOnForeground() {
        int state = AppVisibility.d();
        boolean result;
        switch (state) {
            case 0:
                // State unknown: fall back to scanning the running processes
                ActivityManager.RunningAppProcessInfo applicationProcessRunningInfo = null;
                ActivityManager am = (ActivityManager) AppVisibility.e().getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> appProcesses;
                // A throw here is logged and treated like a null list, so the method answers false
                // instead of propagating it.
                try {
                    appProcesses = am.getRunningAppProcesses();
                } catch (Throwable t) {
                    appProcesses = null;
                    MonitorLogger.logErrorWithThrowable("Utils", "[isAppOnForeground] err: ", t);
                }

                if (appProcesses == null) {
                    MonitorLogger.logError("Utils", "[isAppOnForeground] = false");
                    return false;
                } else {
                    result = false;
                    Iterator<ActivityManager.RunningAppProcessInfo> infoArr = appProcesses.iterator();

                    // The loop stops at the first matching process, and result stays false if the
                    // list is empty or nothing matches.
                    while (infoArr.hasNext()) {
                        applicationProcessRunningInfo = infoArr.next();
                        if (isForegroundProcess(applicationProcessRunningInfo)) {
                            result = true;
                            break;
                        }
                    }

                    MonitorLogger.logInfo("Utils", "[isAppOnForeground] = " + result);
                    return result;
                }
            case 1:
                result = true;
                MonitorLogger.logError("Utils", "[isAppOnForeground] = " + result);
                return result;
            default:
                result = false;
                MonitorLogger.logError("Utils", "[isAppOnForeground] = " + result);
                return result;
        }
    }

    /**
     * Requires importance exactly 100, the framework's IMPORTANCE_FOREGROUND value, and a process
     * name starting with AppVisibility.g(), so longer names sharing that prefix also match; null
     * info gives false.
     */
    public static boolean isForegroundProcess(ActivityManager.RunningAppProcessInfo info) {
        return info != null && info.importance == 100 && info.processName.startsWith(AppVisibility.g());
    }

    public static String stackTraceOf(Throwable t, int start, int limit) {
        if (t == null) {
            return "";
        } else {
            StackTraceElement[] elements = t.getStackTrace();
            StringBuilder result = new StringBuilder();
            int count = 0;

            // count++ is compared before it increments, so at most limit frames are taken. With
            // start 1 and limit 2 on five frames, elements 1 and 2 are appended back to back with
            // no separator, and limit 0 yields "".
            for (int i = start; i < elements.length && count++ < limit; ++i) {
                result.append(elements[i]);
            }

            return result.toString();
        }
    }

    public static String boolToFlag(boolean flag) {
        return flag ? "1" : "0";
    }
}
