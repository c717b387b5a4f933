package com.tencent.docs.jsplugins

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import e.l.l.b.WebController
import e.l.l.g.ApiCall

class ForwordApiExtension : BaseApiExtension() {
    override fun onAttach(controller: WebController, arg: Any?): Boolean {
        controller.requests.addHandler(handleOverrideUrl = this::handleOverrideUrlLoad)
        return super.onAttach(controller, arg)
    }

    private fun handleOverrideUrlLoad(url: String): Boolean {
        if (!url.startsWith("mqqapi://forward/") && !url.startsWith("weixin://wap/")) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets the start succeed from a host context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            controller.shell.host.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the URL, returning false leaves the load unclaimed.
            return false
        }

    }

    override fun dispatchApiCall(call: ApiCall, namespace: String?, module: String?, method: String?, args: Array<String>?): Boolean {
        return false
    }
}
