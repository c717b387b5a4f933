/*
 * Handles one bridge call from page script, publicAccount/openInExternalBrowser, by launching a
 * view intent for the URL given as the first argument; onControllerEvent only defers to the base
 * class.
 */
package com.tencent.docs.jsplugins

import android.content.Intent
import android.net.Uri

import core.base.bridge.call.JsBridgeCall
import core.base.bridge.controller.BridgeController

class PublicAccountExtension : BaseApiExtension() {

    override fun onControllerEvent(controller: BridgeController, o: Any?): Boolean {
        return super.onControllerEvent(controller, o)
    }

    override fun dispatchApiCall(jsBridgeCall: JsBridgeCall, callbackId: String?, module: String?, action: String?, args: Array<String>?): Boolean {
        // Any other module or action, or an empty argument array, returns false, so the call is
        // left unhandled here.
        if ("publicAccount" == module && "openInExternalBrowser" == action) {
            if (args!!.isNotEmpty()) {
                val url = args[0]
                openUrl(url)
                return true
            }
        }
        return false
    }

    fun openUrl(url: String?) {
        if (url != null) {
            val uri = Uri.parse(url)
            // ACTION_VIEW lets the system choose the app for the URI; if activity is null nothing
            // starts, and any exception thrown is swallowed.
            val it = Intent(Intent.ACTION_VIEW, uri)
            try {
                // 延迟200毫秒后再打开外部浏览器
                Thread.sleep(200L)
                activity?.startActivity(it)
            } catch (e: Exception) {
            }
        }
    }
}
