/*
 * Creates a new BackgroundWebView for each host it is called with.
 */
package com.tencent.docs

import app.offline.ipc.BackgroundWebView
import com.tencent.tdocsdk.preload.BackgroundServiceWebview

/**
 * The offline SDK's pre-warmed background web view for a host.
 */
object BackgroundWebViewFactory : (String) -> BackgroundServiceWebview {
    override fun invoke(host: String): BackgroundServiceWebview = BackgroundWebView(host)
}
