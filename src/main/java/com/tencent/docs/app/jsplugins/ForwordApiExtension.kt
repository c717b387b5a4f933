/*
 * Opens links in two external app schemes in the app that handles them instead of loading them in
 * the WebView; it exposes no JavaScript methods, so dispatchJsCall always declines.
 */
package com.tencent.docs.app.jsplugins

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import bridge.callback.JsBridgeCall
import web.controller.WebViewController

class ForwordApiExtension : BaseApiExtension() {
    override val namespace: String
        get() = "pay"

    override fun onAttached(controller: WebViewController, params: Any?): Boolean {
        controller.requests.enableRequestFilters(urlFilter = { url: String -> handleOverrideUrlLoad(url) })
        return super.onAttached(controller, params)
    }

    override fun dispatchJsCall(
        call: JsBridgeCall, scheme: String?, pkgName: String?, method: String?,
        args: Array<String>?
    ): Boolean {
        return false
    }

    private fun handleOverrideUrlLoad(url: String): Boolean {
        // True stops the WebView from loading the URL; when no activity handles the scheme, false
        // lets the load continue.
        if (url.startsWith("mqqapi://forward/") || url.startsWith("weixin://wap/")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Lets startActivity run from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                currentController().shell.getContext().startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                // no app installed that handles this scheme
            }
        }
        return false
    }
}
