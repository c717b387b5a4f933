/*
 * Reads system and process memory through ActivityManager and screen size through WindowManager,
 * and uses the aspect ratio to judge whether a foldable is open. getMemoryInfo wraps every read in
 * one try and returns null on any failure instead of partial data. isFolderScreenOpen relies on
 * getScreenSize, which reports 0×0 when no WindowManager is available, and it treats that case as
 * not open.
 */
package app.common

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.DisplayMetrics
import android.view.WindowManager
import com.tencent.mars.xlog.Log

object DeviceMemoryInfoHelper {

    /**
     * 获取系统与当前进程的内存信息
     */
    fun getMemoryInfo(context: Context): MemoryInfo? {
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(info)
            val systemMemAvailable = info.availMem
            val systemMemTotal = info.totalMem
            val processMemUsed = getProcessUsedMemory(activityManager)
            val processMemFree = Runtime.getRuntime().freeMemory()
            Log.d(
                "DeviceInfoUtils",
                "getMemoryInfo available: $systemMemAvailable total: $systemMemTotal processUsed $processMemUsed free $processMemFree"
            )
            // System available, system total and process used are in bytes; the fourth value is
            // free JVM heap, not free system memory.
            MemoryInfo(systemMemAvailable, systemMemTotal, processMemUsed, processMemFree)
        } catch (e: Exception) {
            Log.e("DeviceInfoUtils", "getMemoryInfo error $e")
            null
        }
    }

    fun getProcessUsedMemory(activityManager: ActivityManager) =
        activityManager.getProcessMemoryInfo(intArrayOf(Process.myPid()))?.takeIf { it.isNotEmpty() }?.let { memoryInfoArray ->
            (memoryInfoArray[0].totalPss * 1024).toLong()
        } ?: 0L

    fun getScreenSize(context: Context): Pair<Int, Int> {
        val dm = DisplayMetrics()
        val wm: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // When the WindowManager or display is missing, dm keeps its zero defaults.
        wm?.defaultDisplay?.getMetrics(dm)
        return Pair(dm.widthPixels, dm.heightPixels)
    }

    fun isFolderScreenOpen(context: Context?): Boolean { //判断是否是折叠屏手机
        if (context == null) {
            return false
        }
        val sizePair: Pair<Int, Int> = getScreenSize(context)
        val widthPixels: Int = sizePair.first
        val heightPixels: Int = sizePair.second
        if (widthPixels <= 0 || heightPixels <= 0) {
            return false
        }
        //当前屏幕的宽高比例
        val curRatio = widthPixels * 1.0f / heightPixels
        // The range runs from 0.71 to about 1.408 and is symmetric around 1, so orientation does
        // not matter. For example, 1812×2176 gives 0.83 (open), while 1080×2400 gives 0.45 (not
        // open).
        val result = 0.71f <= curRatio && curRatio <= 1 / 0.71f //屏幕宽高比接近1（屏幕宽高一样长）的时候判断是折叠屏手机
        Log.i("DeviceInfoUtils", "isFolderScreenOpenMode:$result, curRatio:$curRatio")
        return result
    }

}
