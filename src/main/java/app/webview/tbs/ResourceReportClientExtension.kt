/*
 * Filters the extension's miscellaneous callbacks. Only the resource-report methods are passed on
 * to onResourceReport, and every call returns null to the SDK.
 */
package app.webview.tbs

import android.os.Bundle
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import java.lang.ref.WeakReference
import web.controller.WebViewController

open class ResourceReportClientExtension(controller: WebViewController) : ProxyWebViewClientExtension() {

    private val controllerRef: WeakReference<WebViewController> = WeakReference(controller)

    override fun onMiscCallBack(
        method: String,
        params: Bundle?,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        arg4: Any?
    ): Any? {
        // Names are compared case-insensitively, so "onreportresourceinfo" also matches. The four
        // arguments are passed on unchanged.
        if (
            "onReportResourceInfo".equals(method, true) ||
            "onResourcesPerformance".equals(method, true)
        ) {
            onResourceReport(arg1, arg2, arg3, arg4)
        }

        return null
    }

    /**
     * The body is empty, so matching callbacks currently have no effect.
     */
    fun onResourceReport(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?) {}

}
