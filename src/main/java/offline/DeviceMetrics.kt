/*
 * Reports CPU core count, maximum CPU frequency, total RAM, available system memory and this
 * process's PSS, reading sysfs and /proc files or querying ActivityManager. Core count, frequency
 * and total RAM are kept in fields once a read succeeds, so later calls return the stored value.
 * Each method catches its own failures instead of throwing.
 */
package offline

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.tencent.tdocsdk.OfflineSDK
import java.io.BufferedReader
import java.io.FileReader

/**
 * Device metrics collection for resource monitoring.
 */
object DeviceMetrics {

    /**
     * Total RAM in bytes; 0 means not read yet or the last read failed.
     */
    @Volatile
    private var totalMemoryBytes = 0L
    private var maxCpuFreqMhz = 0L
    /**
     * -1 means the core count has not been queried yet.
     */
    private var cpuCount : Int = -1

    /**
     * Returns the maximum frequency of the first CPU core that can be read, roughly in MHz.
     */
    fun getMaxCpuFreq(): Long {
        // Only a positive result is stored, so after a total failure every call scans the cores
        // again.
        if (maxCpuFreqMhz > 0) return maxCpuFreqMhz
        val cpuCount = getCpuCount()
        for (i in 0 until cpuCount) {
            // Stops after the first core that yielded a value.
            if (maxCpuFreqMhz > 0) break
            runCatching {
                // The file holds kHz; dividing by 1024 approximates MHz, so 2400000 becomes 2343.
                BufferedReader(FileReader("/sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq"), 1024).use { reader ->
                    reader.readLine()?.let { line ->
                        maxCpuFreqMhz = line.toLong() / 1024
                    }
                }
            }.onFailure { exception ->
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this@DeviceMetrics)}", exception, "getCpuFrequency failed")
            }
        }
        return maxCpuFreqMhz
    }

    /**
     * Returns the current process memory PSS (Proportional Set Size) in kilobytes.
     */
    fun getProcessMemoryUsage(): Long {
        return try {
            val manager = OfflineSDK.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid = Process.myPid()
            val pssResult = LongArray(1)
            val info = manager.getProcessMemoryInfo(intArrayOf(pid))
            // With no entry returned the result stays 0; only a thrown error gives -1.
            if (info != null && info.isNotEmpty()) {
                pssResult[0] = info[0].totalPss.toLong()
            }
            pssResult[0]
        } catch (t: Throwable) {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this@DeviceMetrics)}", t, "getMemoryUsage failed")
            -1
        }
    }


    @SuppressLint("NewApi")
    fun getCpuCount() : Int {
        if (cpuCount == -1) {
            cpuCount = Runtime.getRuntime().availableProcessors()
        }
        return cpuCount
    }

    /**
     * Returns the system available memory in bytes.
     */
    fun getAvailableSystemMemory() : Long {
        val context = OfflineSDK.applicationContext
        return try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(info)
            info.availMem
        } catch (t: Throwable) {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this@DeviceMetrics)}", t, "getSystemAvaialbeMemory failed")
            -1
        }
    }

    /**
     * Returns the total device RAM in bytes, read from the first line of /proc/meminfo.
     */
    fun getTotalMemory(): Long {
        // The first line looks like "MemTotal: 3891200 kB", so field 1 times 1024 gives 3984588800
        // bytes.
        if (totalMemoryBytes == 0L) {
            runCatching {
                BufferedReader(FileReader("/proc/meminfo"), 1024).use { reader ->
                    reader.readLine()?.let { line ->
                        totalMemoryBytes = line.split("\\s+".toRegex())[1].toLong() * 1024
                    }
                }
            }.onFailure { totalMemoryBytes = 0 }
            // The 1 GiB fallback is not stored, so the next call reads the file again.
            if (totalMemoryBytes == 0L) return 1024L * 1024 * 1024
        }
        return totalMemoryBytes
    }
}
