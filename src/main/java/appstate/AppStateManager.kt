/*
 * Connects an external app-state SDK to in-app observers. init configures the SDK with a logger
 * bridge and a process listener, then adds ForegroundCallback as a built-in observer. From then
 * on, state changes flow from the SDK into appStateListener and out to every registered observer.
 * checkAppState instead polls the current session on demand, and the activity callbacks pass
 * activity events on to the SDK.
 */
package appstate

import android.app.Activity
import android.content.Intent
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor
import common.AppStateReporter
import framework.ActivityCallbacks
import framework.AppStateChecker
import java.util.concurrent.CopyOnWriteArrayList
import logging.ShiplyLogger
import monitor.PMonitor
import sdk.VoiceSdk
import statesdkapi.ProcessListener
import statesdkapi.SdkConfig
import statesdkapi.SdkLogger
import statesdkmodel.NamedObserver

object AppStateManager : AppStateChecker, AppStateModule, ActivityCallbacks {

    private var TAG = "BumblebeeAppStateManager"

    /**
     * Copy-on-write list, so observers can be added while a dispatch is iterating. Each dispatch
     * walks a snapshot, and an observer added twice is called twice.
     */
    private val observers = CopyOnWriteArrayList<AppStateObserver>()

    private val appStateListener: ProcessListener = object : ProcessListener {

        override fun onAppStateChanged(state: Int, observer: NamedObserver) {
            ShiplyLogger.debug(TAG, "appState=$state, observer=${observer.getName()}")
            when (state) {
                // 1 为前台
                1 -> {
                    observers.forEach { it.onForeground(observer) }
                }

                // 2 为后台
                2 -> {
                    observers.forEach { it.onBackground(observer) }
                }

                else -> {}
            }
        }
    }

    /**
     * Routes the SDK's debug and error output into the app's logger.
     */
    private val loggerBridge: SdkLogger = object : SdkLogger {
        override fun d(tag: String, msg: String) {
            ShiplyLogger.debug(tag, msg)
        }

        override fun e(tag: String, msg: String) {
            ShiplyLogger.error(tag, msg)
        }
    }

    override fun checkAppState(): Boolean {
        val session = VoiceSdk.getSession()
        // Only state 2 means background, so 0, 1 or any other value reports foreground.
        val isForeground = 2 != session.getAppState()
        AppStateReporter.instance.onStateChecked(isForeground, session.getStateDetail())
        return isForeground
    }

    override fun registerCallback(callback: AppStateObserver) {
        observers.add(callback)
    }

    override fun init() {
        val monitor = PMonitor.instance
        // The application and the SDK option both come from the monitor environment, so that
        // environment must be set up before init runs.
        VoiceSdk.init(monitor.getEnv().getApp(), SdkConfig(monitor.getEnv().getSdkOption()).apply {
            setLogger(loggerBridge)
            setListener(appStateListener)
            setExtraOption(null)
        })
        registerCallback(ForegroundCallback())
        MethodMonitor.registerImplClass(this)
        ShiplyLogger.debug(TAG, "INIT")
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        VoiceSdk.notifyActivity(activity, 1)
    }

    override fun onNewIntent(activity: Activity?, intent: Intent?) {
        VoiceSdk.notifyActivity(activity, 0)
    }
}
