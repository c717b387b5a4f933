/*
 * Reads the current process's total PSS through ActivityManager.getProcessMemoryInfo for its own
 * pid. It returns 0 when the context is null, when no info comes back, or when the lookup throws.
 */
package app.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class ProcessMemory {

    // 匹配以当前进程 pid 开头的行
    public static final String pidPattern = "^" + android.os.Process.myPid() + "\\s+";

    public static double getProcessPss(Context context) {
        if (context == null) {
            return 0;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
            if (processMemoryInfo != null && processMemoryInfo.length > 0) {
                Debug.MemoryInfo memoryInfo = processMemoryInfo[0];
                if (memoryInfo != null) {
                    // getTotalPss reports kilobytes, so a reading of 0 cannot be told apart from
                    // the failure value.
                    return memoryInfo.getTotalPss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
