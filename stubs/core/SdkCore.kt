// Stand-in for the app-state SDK's core: counts started activities of the application (from those already started at its set-up) and reports
// foreground (1) and background (2) to the configured listener.
package core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import statesdkapi.SdkConfig
import statesdkmodel.NamedObserver

object SdkCore {
    @JvmField var application: Application? = null
    @JvmField var started = 0
    private var config: SdkConfig? = null
    private var state = 0
    private val observer = object : NamedObserver { override fun getName() = "ActivityLifecycle" }

    fun init(application: Application, config: SdkConfig) {
        this.application = application
        this.config = config
        started = startedActivities() // the activities of this application started before the SDK was set up
        state = if (started > 0) 1 else 2
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { if (++started == 1) setState(1) }
            override fun onActivityStopped(activity: Activity) { if (--started == 0) setState(2) }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Counts the activities the process's ActivityThread holds that are started (not stopped). */
    private fun startedActivities(): Int {
        val thread = android.app.ActivityThread.currentActivityThread() ?: return 0
        val records = thread.javaClass.getDeclaredField("mActivities").apply { isAccessible = true }.get(thread) as Map<*, *>
        val stopped = Activity::class.java.getDeclaredField("mStopped").apply { isAccessible = true }
        return records.values.count { record ->
            val activity = record!!.javaClass.getDeclaredField("activity").apply { isAccessible = true }.get(record) as Activity?
            activity != null && !stopped.getBoolean(activity)
        }
    }

    private fun setState(s: Int) {
        state = s
        config?.logger?.d("SdkCore", "state=$s")
        config?.listener?.onAppStateChanged(s, observer)
    }

    fun createSession(force: Boolean = false): SdkSession = SdkSession(state)

    fun removeComponent(componentName: String) {}

    fun notifyActivity(activity: Activity?, event: Int) {
        config?.logger?.d("SdkCore", "notifyActivity $activity $event")
    }

    fun errorHandler() = ErrorHandler

    object ErrorHandler {
        fun report() {
            config?.logger?.e("SdkCore", "error reported")
        }
    }
}
