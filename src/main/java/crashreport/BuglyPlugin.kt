/*
 * Keeps the application context from whichever init ran last, and log uses it to attach the latest
 * message to crash reports. The main-process init sets the user, version, login type and log
 * folder, while the web-process init only starts reporting.
 */
package crashreport

import android.content.Context
import com.tencent.feedback.eup.CrashReport
import com.tencent.mars.xlog.Log

/**
 * Sets up the crash-report SDK with the user and log folder, and adds breadcrumbs to its reports.
 */
object BuglyPlugin {
    private var context: Context? = null

    @JvmStatic
    fun initCrashReport(
        context: Context, debug: Boolean, version: String, appId: String, appKey: String,
        userId: String, loginType: String, logPath: String
    ) {
        this.context = context.applicationContext
        CrashReport.initCrashReport(context, appId, debug)
        CrashReport.setUserId(userId)
        CrashReport.putUserData(context, "appVersion", version)
        CrashReport.putUserData(context, "loginType", loginType)
        CrashReport.setAdditionalAttachmentPaths(arrayOf(logPath))
    }

    @JvmStatic
    fun initForWebProcess(context: Context) {
        this.context = context.applicationContext
        CrashReport.initCrashReport(context, null, false)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i("BuglyPlugin", msg)
        // Each call overwrites lastLog, so a report carries only the most recent message. Before
        // any init has run, only xlog receives the message.
        context?.let { CrashReport.putUserData(it, "lastLog", msg) }
    }
}
