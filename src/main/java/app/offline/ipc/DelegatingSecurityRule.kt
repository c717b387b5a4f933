/*
 * A single process-wide rule that forwards both canUse checks, the URL one and the
 * namespace/method one, to a swappable delegate, so every executor that registers this object sees
 * a delegate change at once.
 */
package app.offline.ipc

import app.offline.bridge.DefaultSecurityRule
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiRequestSecurityRule

/**
 * 允许通过 delegate 设置实际使用的 security rule
 */
object DelegatingSecurityRule : JsApiRequestSecurityRule {
    /**
     * Starts as DefaultSecurityRule, and reassigning it changes the checks for all executors at
     * the same moment.
     */
    var delegate: JsApiRequestSecurityRule = DefaultSecurityRule()

    override fun canUse(view: WebView, requestUrl: String?, webviewUrl: String?): Boolean {
        return delegate.canUse(view, requestUrl, webviewUrl)
    }

    override fun canUse(
        view: WebView, namespace: String?, method: String?, arg: String?, webviewUrl: String?
    ): Boolean {
        return delegate.canUse(view, namespace, method, arg, webviewUrl)
    }
}
