/*
 * Sends diagnostics events as GET requests whose query string carries app, device and user fields
 * plus per-event parameters. reportEvent computes caller-dependent flags on the calling thread,
 * then queues the request on a single background thread, so events go out one at a time in
 * submission order. The pack, upload and finish reporters turn an UploadTask into codes 513, 514
 * and 515, mapping failure reasons through classifyFailure, toPackReason and toSourceType and
 * trimming free-text reasons with NetworkMonitor2.cutTo. App, package, instance and device details
 * are read lazily from DiagCore on first use.
 */
package app.diag2

import android.app.ActivityManager
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import app.diag2.NetworkMonitor2.cutTo
import app.version.AppVersion
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.protocol.UploadType
import com.tencent.tddiag.upload.UploadTask
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import cylaza.core.DiagCore
import support.DiagLogger
import util.TddiagLogger

object UploadReporter {

    /**
     * Read when a queued report runs, not when it is queued, so a later setGuid also changes
     * reports still waiting in the executor.
     */
    var pandoraDeviceId = ""

    /** The user id the diagnostics core reports with, sent as the report's tdid. */
    fun setGuid(guid: String) {
        pandoraDeviceId = guid
    }

    private val sdkVersion = Build.VERSION.SDK_INT.toString()

    private val executor by lazy {
        // One thread and an unbounded queue keep reports in order; the core thread times out after
        // 10 idle seconds, so no thread stays alive between bursts of reports.
        ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>()).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    private val automation by lazy {
        var present = false
        // The class lookup runs once; a ClassNotFoundException just leaves the flag false.
        try {
            Class.forName("com.tencent.automationlib.Automation")
            present = true
        } catch (e: ClassNotFoundException) {
        }

        present
    }
    private val appName by lazy {
        DiagCore.getAppContext().let {
            it.applicationInfo.loadLabel(it.packageManager).toString()
        }
    }

    private val packageName by lazy { DiagCore.getAppContext().packageName }
    private val instanceId by lazy { DiagCore.getDeviceId() }
    private val isTestEnvironment: Boolean
        get() = automation || ActivityManager.isUserAMonkey()

    private val deviceInfo: DeviceInfoAdapter by lazy { DiagCore.getDeviceInfoAdapter() }

    private fun formatValue(value: Any): String {
        if (value is List<*>) {
            // List items are joined with $ after each $ inside an item is escaped with a
            // backslash, so a list of a$b and c becomes a\$b$c.
            return value.joinToString("$") { it.toString().replace("$", "\\$") }
        }

        return value.toString().replace("$", "\\$")
    }

    fun reportEvent(code: Int, params: Map<String, Any>?) {
        // Infix xor and or share precedence and group left to right, so the value 1 is set only
        // off the main thread, 2 when a debugger is attached and 4 in a test environment; a
        // background call under a debugger gives 3. This must run on the caller's thread, before
        // the hand-off to the executor.
        val af = (if (Looper.getMainLooper().thread != Thread.currentThread()) 0 else 1) xor 1 or
                (if (Debug.isDebuggerConnected()) 2 else 0) or
                (if (isTestEnvironment) 4 else 0)
        executor.execute {
            try {

                // The base url can be replaced through the docs.report.url system property.
                val builder = Uri.parse(System.getProperty("docs.report.url", "https://report.example/kv"))
                        .buildUpon()
                        .appendQueryParameter("attaid", "<ATTA_ID>")
                        .appendQueryParameter("token", "<ATTA_TOKEN>")
                        .appendQueryParameter("pf", "Android")
                        .appendQueryParameter("hn", formatValue(appName))
                        .appendQueryParameter("ha", packageName)
                        .appendQueryParameter("sdk", AppVersion.version)
                        .appendQueryParameter("dt", formatValue("${deviceInfo.brand}_${deviceInfo.model}"))
                        .appendQueryParameter("sys", sdkVersion)
                        .appendQueryParameter("tdid", formatValue(pandoraDeviceId))
                        .appendQueryParameter("insid", instanceId)
                        .appendQueryParameter("af", af.toString())
                        .appendQueryParameter("code", code.toString())

                // Event parameters follow the fixed fields and get the same $ escaping.
                if (params != null) {
                    for ((key, value) in params.entries) {
                        builder.appendQueryParameter(key, formatValue(value))
                    }
                }
                val url = builder.build().toString()
                val request = Request.Builder().url(url).get().build()
                try {
                    // Only the status code is logged; a network IOException is logged and the
                    // event is dropped.
                    NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder().proxy(null)).newCall(request).execute().use { response ->
                        TddiagLogger.info("cylaza.report", "report $url code=${response.code}")
                    }
                } catch (e: IOException) {
                    TddiagLogger.error("cylaza.report", "report $url error", e)
                }
            } catch (e: Throwable) {
                // Any other failure is rethrown on the executor thread unless DiagLogger.enabled
                // is exactly false, in which case only the stack trace is printed.
                if (DiagLogger.enabled != false) throw e else e.printStackTrace()
            }
        }
    }

    fun reportPackResult(success: Boolean, task: UploadTask, @UploadLogFailReasonType reason: Int = 0, failReason: String = "") {
        // cost is milliseconds since the task's pack start; extra1 is 0 on success, else the
        // mapped pack reason; the free-text reason is cut to 500.
        reportEvent(513, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to SystemClock.elapsedRealtime() - task.packStartTime,
                "source" to toSourceType(task.uploadType),
                "task_id" to "${task.taskKey}",
                "extra1" to if (success) 0 else toPackReason(reason),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to cutTo(failReason, 500)
        ))
    }

    fun reportUploadResult(success: Boolean, task: UploadTask, @UploadLogFailReasonType reason: Int = 0, failReason: String = "") {
        // upload_type is 1 when the task has any parts, else 0; classifyFailure runs only on
        // failure, and cost counts from uploadStartTime.
        reportEvent(514, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to SystemClock.elapsedRealtime() - task.uploadStartTime,
                "source" to toSourceType(task.uploadType),
                "task_id" to "${task.taskKey}",
                "upload_type" to (if (task.partCount > 0) 1 else 0),
                "extra1" to if (success) 0 else classifyFailure(reason, task),
                "extra2" to task.zipSize,
                "extra3" to task.retryCount,
                "extra4" to cutTo(failReason, 500)
        ))
    }

    fun reportUploadFinished(success: Boolean, task: UploadTask, failReason: String) {
        // Unlike the other two reports, no extra1 or extra2 is sent; cost counts from
        // finishStartTime.
        reportEvent(515, mapOf(
                "status" to if (success) 1 else 0,
                "cost" to SystemClock.elapsedRealtime() - task.finishStartTime,
                "source" to toSourceType(task.uploadType),
                "task_id" to "${task.taskKey}",
                "upload_type" to (if (task.partCount > 0) 1 else 0),
                "extra3" to task.retryCount,
                "extra4" to cutTo(failReason, 500)
        ))
    }

    // Maps an upload failure to a report code, checking the task's ticket, url prefix, part count and etags
    private fun classifyFailure(@UploadLogFailReasonType reason: Int, task: UploadTask): Int {
        // Reason -2 maps to 9 and 1 to 2; any other reason is classified by the first unmet task
        // condition: no ticket 3, empty url prefix 4, fewer than two parts 8, an etag list holding
        // a null or empty etag 6, a full etag list 7, no etag list 5.
        when (reason) {
            -2 -> return 9
            1 -> return 2
            else -> {
                if (task.ticket == null) return 3
                if (task.urlPrefix.isNullOrEmpty()) return 4
                if (task.partCount < 2) return 8
                task.etagList?.let {
                    for (etag in it) {
                        if (etag.isNullOrEmpty()) return 6
                    }
                    return 7
                }
                return 5
            }
        }
    }

    private fun toPackReason(@UploadLogFailReasonType reason: Int): Int {
        // Only reasons 2, 3 and 5 are distinguished, as 2, 3 and 1; every other reason becomes 0.
        return when (reason) {
            2 -> 2
            3 -> 3
            5 -> 1
            else -> 0
        }
    }

    private fun toSourceType(@UploadType uploadType: Int): Int {
        // Upload types 1 to 3 pass through; any other value is reported as 0.
        return when (uploadType) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    }
}
