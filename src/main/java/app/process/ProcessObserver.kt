/*
 * Reports whether the current process is in the foreground by finding its own entry in
 * ActivityManager's running-process list. attach must run first to store the Application; without
 * it every query answers 0.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import statesdkapi.ProcessListener

class ProcessObserver : AppStateObserver {
    @JvmField
    var application: Application? = null
    override val name: String
        get() = "ProcessObserver"
    override fun attach(app: Application, listener: ProcessListener) {
        this.application = app;
    }

    /**
     * 1: 前台, 2: 后台, 0: 无法判断
     */
    fun queryAppState(): Int {
        application?.let {
            try {
                val pid = Process.myPid()
                val manager = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val processInfos = manager.runningAppProcesses
                var foreground = false
                // Only the entry whose pid matches this process counts. If none matches or the
                // list is null, foreground stays false and the result is 2.
                processInfos?.filter { it != null && it.pid == pid }?.forEach {
                    foreground = it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && it.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN
                }
                return if (foreground) 1 else 2
            } catch (e: Throwable) {
            }
        }

        // Reached when no Application is attached or when the lookup threw.
        return 0
    }

    override fun getAppState(): Int {
        return queryAppState()
    }
}
