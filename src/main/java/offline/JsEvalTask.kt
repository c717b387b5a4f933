package offline

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK

class JsEvalTask(
    val webView: WebView,
    val callbackId: Int?,
    val script: String,
    val callback: ((String) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        var desc = "evaluateJavascriptOnUIThread "
        // with callback id -1 the script itself is logged
        desc += if (callbackId != -1) "callbackID:$callbackId" else script
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(webView)}", desc.truncate())

        // The Kotlin lambda is wrapped so the WebView can call it with the script result.
        val callback2 = callback?.let { ValueCallback<String>(it) }
        webView.evaluateJavascript(script, callback2)
    }
}

/**
 * Runs the script in this WebView on the main thread; the callback, if any, gets the result.
 */
fun WebView.evaluateJs(script: String, callback: ((String) -> Unit)? = null) =
    AppRuntime.runOnMainThread(JsEvalTask(this, -1, script, callback))
