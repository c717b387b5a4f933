/*
 * Tracks the ten most recently opened documents and a caller-set runtime status map. When a render
 * process crashes, it merges them with the current URL, doc type, window-attachment state and
 * process memory into one map. That map is logged and sent as an event through
 * VipReporter.reporter. Call recordOpenDoc as documents open so the crash report has context. The
 * runtimeStatus setter stamps uptime so reports can show how stale that status is.
 */
package app.webview2

import android.os.SystemClock
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocType
import offline.DeviceMetrics
import offline.getClassTag
import offline.truncate
import java.util.LinkedList
import org.json.JSONObject

/**
 *
 * 监控webview在renderProcess崩溃时的上下文环境
 */
internal object RenderCrashMonitor {

    // 缓存最近打开的文档，每项为包含docType、url、appMemory、ts的JSON字符串
    private val openDocQueue = LinkedList<String>()

    // 渲染进程崩溃时附带上报的运行时状态，设置时记录更新时间
    var runtimeStatus = mapOf<String, Any>()
        set(value) {
            field = value
            runtimeStatusTime = SystemClock.uptimeMillis()
        }

    /**
     * Stays -1 until runtimeStatus is first assigned; it is read only when that map is non-empty.
     */
    private var runtimeStatusTime = -1L

    val crashExtraMessage2 : String
        get() = WebView.getCrashExtraMessage(OfflineSDK.applicationContext)


    fun collectCrashInfo(webView: WebView? = null): Map<String, Any> {
        val crashInfoMap = HashMap<String, Any>()
        val time = System.currentTimeMillis()
        // A null view gives an empty url and isAttached false.
        val curUrl = webView?.url ?: ""
        val memory = DeviceMetrics.getProcessMemoryUsage()
        val docType = curUrl.getDocType() ?: ""
        crashInfoMap["crashTS"] = time
        crashInfoMap["url"] = curUrl
        crashInfoMap["docType"] = docType
        crashInfoMap["isAttached"] = webView?.isAttachedToWindow ?: false
        // LinkedList.toString gives the JSON strings in brackets, oldest first.
        crashInfoMap["docList"] = openDocQueue.toString()
        crashInfoMap["appMemory"] = memory
        // Status entries can overwrite keys set above, such as url; e.g. status set at uptime 5000
        // and crash at 8000 gives runtimeStatusAge 3000.
        runtimeStatus.takeIf { it.isNotEmpty() }.let {
            crashInfoMap.putAll(it ?: return@let)
            crashInfoMap["runtimeStatusAge"] = SystemClock.uptimeMillis() - runtimeStatusTime
        }
        val tag = getClassTag(this)
        val log = "reportOnRendererProcessGone $crashInfoMap"
        OfflineSDK.logger.e("tdocOfflineSdk_$tag", log.truncate())
        return crashInfoMap
    }

    fun onRenderProcessGone(view: WebView? = null) {
        val crashInfoMap = collectCrashInfo(view)
        VipReporter.reporter.recordEvent("tdocs_tbs_on_render_process_gone", crashInfoMap)
    }

    fun recordOpenDoc(url: String?) {
        val time = System.currentTimeMillis()
        val memory = DeviceMetrics.getProcessMemoryUsage()
        // 保持新打开的文档在当前访问的最后面
        val capacity = 10
        // Trims to nine so the offer below leaves ten; with ten queued, one oldest is polled.
        while (openDocQueue.size >= capacity) {
            openDocQueue.poll()
        }
        val info = JSONObject().apply {
            this.put("docType", url.getDocType())
            this.put("url", url)
            this.put("appMemory", memory)
            this.put("ts", time)
        }.toString()
        openDocQueue.offer(info)
    }
}
