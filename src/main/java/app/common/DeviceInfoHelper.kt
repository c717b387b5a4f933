/*
 * Gathers device, screen, memory and signing details, mainly to build the web user agent and a
 * key=value query string describing the device. The screen-size and PSS helpers catch their own
 * failures and return fallbacks (0 pixels, 60 MB), so those fields never abort the query.
 * matchesDomainPattern is a standalone wildcard matcher. isPublishSignature compares an MD5 of the
 * first signing certificate with a stored key. All context comes from
 * DocsApplication.requireInstance, so the application instance must exist before any of these are
 * called.
 */
package app.common

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import android.os.Process
import android.text.TextUtils
import com.tencent.docs.DocsApplication
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import com.tencent.smtt.sdk.WebSettings
import device.util.DeviceBuildInfo
import offline.DeviceMetrics
import java.security.MessageDigest
import java.util.Locale

object DeviceInfoHelper {

    @JvmField
    var TAG = DeviceInfoHelper::class.java.simpleName

    @JvmField
    val appVersionTag = "V1_AND_SQ_7.1.0_0_TENCENT_DOCS_D"
    @JvmField
    val userAgentSuffix = " WebP/0.3.0"

    /**
     * Appends the app version and the screen width in pixels to the default WebView user agent,
     * e.g. a width of 1080 adds "Pixel/1080".
     */
    fun getUserAgent(): String {
        val aliveApp = DocsApplication.requireInstance()
        val app = WebSettings.getDefaultUserAgent(aliveApp.applicationContext)
        var aVersionCode = "AppVersionCode/9200"
        var padCode = "Pixel/" + aliveApp.getResources().getDisplayMetrics().widthPixels
        return "$app TencentDocs/3.9.20.tencentdocs  $padCode $aVersionCode"
    }

    /**
     * Returns 0 rather than throwing when the application or its display metrics cannot be read;
     * getScreenWidth below behaves the same way.
     */
    fun getScreenHeight(): Int {
        var height = 0
        try {
            val aliveApp = DocsApplication.requireInstance()
            val dm = aliveApp.resources.displayMetrics
            height = dm.heightPixels
        } catch (e: Exception) {
            if (LogHelper.isEnabled()) LogHelper.logDebug(TAG, 2, "getScreenHeight error = $e")
        }
        return height
    }

    fun getScreenWidth(): Int {
        var width = 0
        try {
            val aliveApp = DocsApplication.requireInstance()
            val dm = aliveApp.resources.displayMetrics
            width = dm.widthPixels
        } catch (e: Exception) {
            if (LogHelper.isEnabled()) LogHelper.logDebug(TAG, 2, "getScreenWidth error = $e")
        }
        return width
    }

    /**
     * Wildcards work only at the start or end. "*" matches any non-empty domain and "*.*" matches
     * any domain containing a dot. "*.example.com" matches "a.example.com" but not "example.com",
     * and "api.*" matches "api.example.com". Any other pattern must equal the domain exactly. An
     * empty pattern, or a null or empty domain, gives false.
     */
    fun matchesDomainPattern(pattern: String, domain: String?): Boolean {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(domain)) {
            return false
        }
        if ("*" == pattern) {
            return true
        }
        if ("*.*" == pattern) {
            // The !! here and below is reached only after the isEmpty check has ruled out null.
            return domain!!.indexOf('.') != -1
        }
        if (pattern.startsWith("*")) {
            return domain!!.endsWith(pattern.substring(1))
        }
        return if (pattern.endsWith("*")) {
            domain!!.startsWith(pattern.substring(0, pattern.length - 1))
        } else domain == pattern
    }

    /**
     * Hashes the first signing certificate with MD5, hex-encodes it, upper-cases it and compares
     * it with the stored key. Any exception, including an absent signature array, leads to false.
     */
    fun isPublishSignature(): Boolean {
        try {
            val context = DocsApplication.requireInstance().applicationContext
            val pkgName = context.packageName
            val n = PackageManager.GET_SIGNATURES
            val mPackageInfo = InstalledAppListMonitor.getPackageInfo(context.packageManager, pkgName, n)
            val signatures = mPackageInfo.signatures
            val signatureByteArray = signatures!![0].toByteArray()
            var keyStr = ""
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(signatureByteArray)
            val resultByteArray = messageDigest.digest()
            for (b in resultByteArray) {
                // Masking with 0xFF maps a negative byte into 0..255 before hex conversion, e.g.
                // -1 becomes "ff".
                val str = Integer.toHexString(0xFF and b.toInt())
                keyStr = keyStr + str
            }
            keyStr = keyStr.uppercase(Locale.getDefault())
            LogHelper.logDebug(TAG, 2, "[isAppPublishSignVersion] signatures MD5: $keyStr")
            val correctKey = "90B7821DA177B33D94F4B98161550AF".uppercase(Locale.getDefault())
            return correctKey == keyStr
        } catch (e: Exception) {
            LogHelper.logDebug(TAG, 2, "[isAppPublishSignVersion] exception: $e")
        }
        return false
    }

    fun buildDeviceInfoQuery(): String {
        // Spaces become underscores so each value stays one token, e.g. "Pixel 7" becomes
        // "Pixel_7". The model is sent as product= and the manufacturer as manufacture=.
        val brand = DeviceInfoMonitor.getModel()?.let {
            Regex(" ").replace(it, "_")
        } ?: ""

        val product = DeviceBuildInfo.getManufacturer()?.let {
            Regex(" ").replace(it, "_")
        } ?: ""

        val os = Build.VERSION.RELEASE

        val cpuNum = DeviceMetrics.getCpuCount()

        val cpuMaxFreq = DeviceMetrics.getMaxCpuFreq()

        val totalMem = DeviceMetrics.getTotalMemory()

        val avaliSysMem = DeviceMetrics.getAvailableSystemMemory()

        val width = getScreenWidth()

        val height = getScreenHeight()

        // Byte values below are divided by 1024 twice to report whole megabytes, e.g.
        // 3,221,225,472 bytes becomes 3072, with integer truncation.
        val processUsedMem = getProcessPss(Process.myPid())

        val maxMem = Runtime.getRuntime().maxMemory()

        // Heap in use is the memory the JVM has allocated minus what is free within it.
        val heapSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()

        var str = "version=3.9.20.tencentdocs&appid=1600001364&product=" + brand + "&manufacture=" + product + "&os=" + os +
                "&cpunum=" + cpuNum + "&cpurate=" + cpuMaxFreq + "&mem=" + (totalMem / 1024 / 1024) + "&amem=" + (avaliSysMem / 1024 / 1024) + "&w=" + width +
                "&h=" + height + "&pss=" + (processUsedMem / 1024 / 1024) + "&heapmax=" + (maxMem / 1024 / 1024) + "&heapsize=" + (heapSize / 1024 / 1024)

        return str

    }


    fun getProcessPss(pid: Int): Long {
        // Starts at 60 MB, which is returned when the memory query throws or yields nothing.
        // Otherwise totalPss, which is in kilobytes, is multiplied by 1024 to give bytes.
        var memSize: Long = 60 * 1024 * 1024 //60M
        try {
            val am = DocsApplication.requireInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo: Array<Debug.MemoryInfo> = am.getProcessMemoryInfo(intArrayOf(pid))
            if (memInfo != null && memInfo.size > 0) {
                memSize = memInfo[0].totalPss.toLong() * 1024
            }
        } catch (e: java.lang.Exception) {
        }
        return memSize
    }
}
