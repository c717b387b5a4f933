/*
 * Handles the "publicAccount" bridge namespace. An annotated method opens a URL in an external
 * browser, and file chooser requests are forwarded to the current activity. Only http and https
 * URLs are launched, as a browsable VIEW intent. Failures are logged and never reported back to
 * the page.
 */
package com.tencent.docs.app.jsplugins

import activity.FlutterEngineManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.tencent.docs.BaseActivity
import com.tencent.mars.xlog.Log
import app.dorratix.FileChooserParams

/**
 * H5 通过此回调跳转到外部浏览器
 */
internal open class PublicAccountExtension : BaseApiExtension() {

    override val namespace: String
        get() = "publicAccount"
    @SubscriberMethod.JsBridgeCallSubscribe(
        args = "args",
        method = "openInExternalBrowser",
        namespace = "publicAccount")
    /**
     * Only the first argument is used as the URL, and an empty or null array does nothing.
     */
    private fun openInExternalBrowser(args: Array<String>?) {
        if(!args.isNullOrEmpty()) {
            openUrlExternal(args[0])
        }
    }

    /**
     * Returns true only when the current activity from FlutterEngineManager is a BaseActivity,
     * which then shows the chooser. Otherwise the request is reported as unhandled.
     */
    override fun shouldHandleRequest(request: FileChooserParams): Boolean {
        val currentActivity = FlutterEngineManager.getCurrentActivity()
        if (currentActivity is BaseActivity) {
            currentActivity.launchFileChooser(request)
            return true
        }
        return false
    }

    private fun openUrlExternal(url: String?) {
        url?.let {
            val uri: Uri = Uri.parse(url)
            val scheme = uri.scheme?.lowercase()
            if (scheme != "http" && scheme != "https") {
                Log.e("PublicAccountExtension", "openInExternalBrowser unsupported scheme: $scheme")
                return
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            try {
                // 启动外部浏览器前短暂等待
                Thread.sleep(200)

                // A null currentActivity throws NullPointerException here, which the generic
                // Exception branch catches and logs.
                val activity = currentActivity!!
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("PublicAccountExtension", "openInExternalBrowser ActivityNotFoundException: $e")
            } catch (e: Exception) {
                Log.e("PublicAccountExtension", "openInExternalBrowser Exception: $e")
            }
        }
    }

    companion object
}
