/*
 * Bound service of the web process. Binding applies the intent's setup and hands out a new
 * WebServiceBinder, and unbinding clears the client handler that the binder registered.
 */
package com.tencent.tdocsdk.web.process

import android.app.Service
import android.content.Intent
import android.os.IBinder
import offline.web.bridge.OfflineIntentHelper
import offline.web.bridge.WebProcessNativeApi
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

class WebService : Service() {
    override fun onBind(intent: Intent): IBinder {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "WebService bind".truncate())
        OfflineIntentHelper.setupFromIntent(intent)
        return WebServiceBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "WebService unbind".truncate())
        // Drops the handler set by registerClientApi, so a later bind must register it again.
        WebProcessNativeApi.clientHandler = null
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY
    }
}
