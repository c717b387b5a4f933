/*
 * Builds a set of non-system package names from the monitor's last application list, adds packages
 * from NetworkCaptureHelper, then removes this app's own package and the empty string. A null
 * application list adds nothing.
 */
package app.match

import android.content.pm.ApplicationInfo
import app.httpmetrics.NetworkCaptureHelper
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import ui.AppContext

object InstalledPackageSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        val results = mutableSetOf<String>()

        InstalledAppListMonitor.lastPackageInfoList?.forEach {
            it.applicationInfo.apply {
                if (flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                    return@forEach
                }
            }
        }

        // Only non-system applications are collected
        InstalledAppListMonitor.lastApplicationInfoList?.forEach {
            // FLAG_SYSTEM is a bit flag, so a zero masked result marks a non-system app; for
            // example, flags 0x1 gives 0x1 and is skipped.
            if (it.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                results.add(it.packageName)
            }
        }

        // Entries from sGetPackageInfoPkgSet are merged without the system-flag check.
        results.addAll(NetworkCaptureHelper.sGetPackageInfoPkgSet)
        // Removal comes after the merge, so neither source can put this app's package back.
        results.remove(AppContext.getPackageName())
        return results.apply { remove("") }
    }


}
