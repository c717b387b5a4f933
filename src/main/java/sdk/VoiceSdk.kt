/*
 * Gives a single static entry point that hands SDK setup, session creation, component removal and
 * activity notifications to SdkCore. Lifecycle-callback registration goes to LifecycleManager.
 */
package sdk

import android.app.Activity
import android.app.Application
import core.LifecycleManager
import statesdkapi.SdkConfig
import core.SdkCore
import core.SdkSession

object VoiceSdk {

    @JvmStatic
    fun init(application: Application, config: SdkConfig) {
        SdkCore.init(application, config)
    }

    /**
     * Calls SdkCore.createSession with force set to false and returns that session unchanged.
     */
    @JvmStatic
    fun getSession(): SdkSession {
        // first argument keeps its default value
        val engine = SdkCore.createSession(force = false)
        return engine
    }

    @JvmStatic
    fun removeComponent(componentName: String) {
        SdkCore.removeComponent(componentName)
    }

    @JvmStatic
    fun registerLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        LifecycleManager.registerLifecycleCallback(callback)
    }

    @JvmStatic
    fun notifyActivity(activity: Activity?, event: Int) {
        SdkCore.notifyActivity(activity, event)
    }

    @JvmStatic
    fun reportError(message: String, throwable: Throwable) {
        SdkCore.errorHandler().report()
    }
}
