/*
 * Shows a live WebView from the web process for debugging: either a background service's WebView
 * for a domain or the current snapshot task's WebView. onCreate picks the mode from the
 * "start_mode" extra. It places the chosen view full-size in a FrameLayout and finishes when there
 * is nothing to show.
 */
package com.tencent.tdocsdk.web.process

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import offline.AppRuntime
import offline.JsEvalTask
import app.snapshot.SnapshotManager

class WebProcessDebugActivity : Activity() {
    companion object {
        const val SNAPSHOT = "web_snapshot_display"
    }

    lateinit var contentView: FrameLayout
    var startMode: String = "default"
    fun showServiceWebView() {
        val domain = intent.getStringExtra("BACKGROUND_SERVICE_DOMAIN") ?: ""
        val service = OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java).getServiceByHost(domain)
        if (service == null) {
            Toast.makeText(this, "$domain 没有后台服务", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // Before the view is attached, a JS eval on the main thread asks the page to show its
        // devtools asset.
        AppRuntime.runOnMainThread(JsEvalTask(service.webView, -1, "window.log.loadAsset(\"WL_DEVTOOLS\", \"show\")", null))
        // Index 0 places the WebView beneath any later children of contentView.
        contentView.addView(service.webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showSnapshot() {
        startMode = SNAPSHOT
        with(SnapshotManager.currentTask) {
            if (this != null) {
                contentView.addView(this.webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In production the activity returns before contentView is set; showServiceWebView and
        // showSnapshot rely on it and run only after this point.
        if (OfflineSDK.isProduction) return
        contentView = FrameLayout(this@WebProcessDebugActivity)
        setContentView(contentView)
        when (intent.getStringExtra("start_mode") ?: "default") {
            SNAPSHOT -> showSnapshot()
            else -> showServiceWebView()
        }
    }
}
