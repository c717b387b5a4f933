/*
 * Contract for a service that runs preload JavaScript in a WebView and takes cookies, events and
 * JS calls. reset and setCookies default to doing nothing, so implementers may skip them.
 */
package offline.webdb

import com.tencent.smtt.sdk.WebView
import offline.ResultListener
import org.json.JSONObject

interface PreloadService : ResultListener {
    fun start()
    fun reset() {

    }
    fun setCookie(key: String, cookie: String)
    fun sendEvent(event: String, data: JSONObject)

    /**
     * 执行js方法
     */
    fun callJs(methodName: String, paramsObject: JSONObject)

    /**
     * 执行js方法，并注册回调
     */
    fun callJsWithResult(methodName: String, paramsObject: String, resultCallback: (String) -> Unit)

    /**
     * 所有通过该service实例执行的预下载js全部清除
     */
    fun clearAllPreloadService(forceJsClear: Boolean)

    fun setCookies(cookies: List<Map<String, String>>) {

    }

    /**
     * The callback receives the WebView used, which may be null.
     */
    fun evaluateJavascript(js: String, callBack: (WebView?) -> Unit)

    fun isReady(): Boolean
}
