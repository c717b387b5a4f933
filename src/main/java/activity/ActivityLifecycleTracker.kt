/*
 * Works out when the whole app moves between foreground and background by counting started
 * activities, then updates AppState and AppVisibility. Going to background marks a clipboard check
 * as pending and saves a flag in the default MMKV store. The next foreground entry sends that
 * check to the Flutter plugin, unless skipForeground was set when a listed activity was created.
 * The two flags are shared state: stopping sets clipboardPending, starting consumes it, and
 * skipForeground outranks it.
 */
package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import privacy.AppVisibility
import app.state.AppState
import java.util.concurrent.atomic.AtomicInteger

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    val tag = "DocsActivityLifecycle"
    /**
     * Number of activities started but not yet stopped; 0 means the app is in background.
     */
    val startedCount = AtomicInteger(0)
    var skipForeground = false
    /**
     * Set when the last activity stops and cleared only when a foreground entry sends the
     * clipboard notification.
     */
    var clipboardPending = false

    // Creating one of these activities suppresses the next foreground clipboard check
    val ignoredActivities = arrayOf(
        "com.tencent.connect.common.AssistActivity",
        "com.tencent.docs.wxapi.WXEntryActivity"
    )

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val name = activity.javaClass.name
        Log.i(tag, "onActivityCreated-$name")
        // The class name must equal a listed class name, ignoring case.
        val shouldSkip = ignoredActivities.any { ignored ->
            name.equals(ignored, ignoreCase = true)
        }
        if (shouldSkip) {
            skipForeground = true
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Logs toString(), which shows the instance, unlike onActivityCreated, which matches on
        // the class name.
        val name = activity.toString()
        Log.i(tag, "onActivityStarted-$name")
        // getAndIncrement returns the old value, so only the 0 to 1 step counts as entering
        // foreground; opening a second activity goes 1 to 2 and does nothing.
        if (startedCount.getAndIncrement() == 0) {
            Log.i(tag, "onActivityStarted-EnterForeground-$name")
            AppVisibility.onForeground()
            onEnterForeground()
        }
    }

    fun onEnterForeground() {
        AppState.isInBackground = false
        // A skip clears only skipForeground, so clipboardPending stays set and the check runs at a
        // later foreground entry that is not skipped.
        if (skipForeground) {
            skipForeground = false
        } else if (clipboardPending) {
            clipboardPending = false
            Log.i(tag, "notifyEnterForeground4ReadClipboard")
            // The pending flag is already cleared, so if getPluginH() returns null this
            // notification is dropped.
            FlutterEngineManager.getPluginH()?.notifyCopyLink()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Log.i(tag, "onActivityResumed-$activity")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.i(tag, "onActivityPaused-$activity")
    }

    override fun onActivityStopped(activity: Activity) {
        val name = activity.toString()
        Log.i(tag, "onActivityStopped-$name")
        // decrementAndGet returns the new value, so background is entered only when the last
        // started activity stops, going from 1 to 0.
        if (startedCount.decrementAndGet() == 0) {
            Log.i(tag, "onActivityStarted-EnterBackground-$name")
            clipboardPending = true
            AppState.isInBackground = true
            AppVisibility.onBackground()
            MMKV.defaultMMKV().putBoolean("TencentDocsAppEnterBackground", true)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.i(tag, "onActivitySaveInstanceState-$activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.i(tag, "onActivityDestroyed-$activity")
    }
}
