/*
 * Reports whether a package is installed by asking the package manager for its info, treating
 * NameNotFoundException as not installed.
 */
package app.common

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor

object InstalledAppChecker {

    fun isAppInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            InstalledAppListMonitor.getPackageInfo(packageManager, packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }
}
