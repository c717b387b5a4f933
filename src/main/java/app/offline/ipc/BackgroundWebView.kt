/*
 * Background SDK web view whose JS API executor also registers the shared DelegatingSecurityRule,
 * so its requests are checked by whichever rule is currently delegated.
 */
package app.offline.ipc

import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import com.tencent.tdocsdk.preload.BackgroundServiceWebview

/**
 * BackgroundWebView 子类作为 SDK 的后台容器对象，并注册 DelegatingSecurityRule
 */
class BackgroundWebView(host: String) : BackgroundServiceWebview(host) {
    override fun getJSExecutor(): JsApiCallExecutor {
        return super.getJSExecutor().apply {
            registerSecurityRules(DelegatingSecurityRule)
        }
    }
}
