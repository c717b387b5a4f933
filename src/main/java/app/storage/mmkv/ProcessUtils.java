/*
 * Finds the name of the current process by trying three sources in turn, and caches the first
 * non-empty answer in a static field. The sources are Application.getProcessName on API 28 and
 * later, then a reflective call to ActivityThread.currentProcessName, then a scan of the running
 * app processes for the entry whose pid matches this one. Each source returns an empty string
 * instead of throwing when it fails, so the next one is tried. If all three come up empty, the
 * empty string is stored, and the next call runs the whole search again.
 */
package app.storage.mmkv;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    public static String processName = "";

    public static String getProcessName(@NonNull Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Android P 以上可以直接调用系统接口获取Application进程
        if (!TextUtils.isEmpty(processName = getProcessNameFromApi28())) {
            return processName;
        }

        // 反射 ActivityThread 的 currentProcessName 获取进程名：
        if (!TextUtils.isEmpty(processName = readProcessNameReflectively())) {
            return processName;
        }

        // 遍历 ActivityManager.getRunningAppProcesses 找到进程名：
        return processName = findProcessNameByPid(context);
    }

    /**
     * 遍历 ActivityManager.getRunningAppProcesses 找到进程名：
     */
    public static String findProcessNameByPid(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                // Returns the first entry whose pid equals this process's pid. A null service, a
                // null list or no match gives an empty string.
                for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 反射 ActivityThread 的 currentProcessName 获取进程名：
     */
    @NonNull
    public static String readProcessNameReflectively() {
        String currentProcessName = "";

        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");

            Method currentProcessNameMethod = activityThread.getDeclaredMethod("currentProcessName");
            // Any exception or error from the class lookup, the method lookup or the call is
            // caught as a Throwable and printed, which leaves the empty default.
            currentProcessNameMethod.setAccessible(true);

            // Invoked with a null receiver, as a static method is; a result that is not a String
            // leaves the name empty.
            Object invoke = currentProcessNameMethod.invoke(null);

            if (invoke instanceof String) {
                currentProcessName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return currentProcessName;
    }

    /**
     * Android P 以上可以直接调用系统接口获取Application进程
     */
    @NonNull
    public static String getProcessNameFromApi28() {
        String currentProcessName = "";

        // Below API 28 this call is skipped, and the empty default sends getProcessName on to the
        // reflective lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        }

        return currentProcessName;
    }
}
