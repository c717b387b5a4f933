// Stand-in for the local-edit SDK's entry (com.tencent.localedit.LocalEditSDK): holds the app's local-edit
// parts (resource packages, the local HTTP server, the file cache) and hands the work to the project's code.
package com.tencent.localedit

import android.content.Context
import app.localserver.LocalEditServer
import app.localserver.ParamsProvider
import app.plugin.PluginBase
import docs.resource.ResourceManager
import editcontroller.LocalEditController
import localedit.LocalEditConfig
import localedit.cache.DocVersionInfo
import log.Logger2
import log.ReportSender

object LocalEditSDK : PluginBase() {
    /** Told once init has set the parts up. */
    interface InitCallback {
        fun onInit(success: Boolean)
    }

    private lateinit var context: Context
    private var logger: Logger2 = Logger2.getDefaultLogger()
    private var config: LocalEditConfig? = null
    var reportSender: ReportSender? = null
    var paramsProvider: ParamsProvider? = null

    fun init(context: Context, config: LocalEditConfig, callback: InitCallback?, reportSender: ReportSender?, paramsProvider: ParamsProvider?) {
        this.context = context.applicationContext
        this.config = config
        this.reportSender = reportSender
        this.paramsProvider = paramsProvider
        packageManager = ResourceManager()
        localServer = LocalEditServer()
        cache = DocVersionInfo(this.context)
        callback?.onInit(true)
    }

    fun getApplicationContext(): Context = context

    fun getLogger(): Logger2 = logger

    fun getSdkConfig(): LocalEditConfig? = config

    fun updateUserInfo(userInfo: Map<String, Any>) {
        config?.setUserInfo(userInfo)
    }

    fun createController(url: String): LocalEditController = LocalEditController(url)
}
