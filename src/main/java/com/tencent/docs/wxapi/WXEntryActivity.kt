/*
 * Takes each intent, whether it arrives at creation or is redelivered, passes it to the wxAPI
 * handler with WxEventDispatcher as the listener, and then finishes. The dispatcher can reach this
 * activity only while handleIntent runs, because it is cleared straight afterwards.
 */
package com.tencent.docs.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.docs.DocsApplication
import java.lang.ref.WeakReference
import wxapi.WxEventDispatcher

/**
 * The activity WeChat opens with its answer (login, share, mini program) or a request: the intent
 * is handed to WxEventDispatcher, which routes it by type, and the activity closes.
 */
class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleWxIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return the redelivered intent
        // instead of the first one.
        setIntent(intent)
        handleWxIntent(intent)
    }

    private fun handleWxIntent(intent: Intent) {
        WxEventDispatcher.setCurrentActivity(WeakReference<Activity>(this))
        DocsApplication.getInstance().wxAPI.handleIntent(intent, WxEventDispatcher)
        WxEventDispatcher.setCurrentActivity(null)
        finish()
    }
}
