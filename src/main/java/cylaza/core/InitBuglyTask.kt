/*
 * Records the current app version in private preferences under the app id key, on the DiagCore
 * executor, and writes only when the stored value differs.
 */
package cylaza.core

import android.content.Context
import util.TddiagLogger
import app.version.AppVersion

class InitBuglyTask(private val context: Context) : Runnable {

    override fun run() {
        val appId = "YOUR_BUGLY_APP_ID"
        val version = AppVersion.version

        // 版本变化时才把版本号写入Bugly的SDK信息
        val prefs = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE)
        val prefVersion = prefs.getString(appId, null)
        // On a first run the stored value is null, so any non-null version differs and is written.
        // A matching version only logs at debug level.
        if (version != prefVersion) {
            TddiagLogger.info("cylaza.core", "initBugly appid=$appId, version=$version")
            prefs.edit().putString(appId, version).apply()
        } else {
            TddiagLogger.debug("cylaza.core", "initBugly skip same version")
        }
    }
}
