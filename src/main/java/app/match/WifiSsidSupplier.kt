/*
 * Collects the SSID of each scan result NetworkMonitor last recorded, and a null list yields an
 * empty set.
 */
package app.match

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor

object WifiSsidSupplier : DataSupplier {
    override fun invoke(): Collection<String> {
        val temp = mutableSetOf<String>()
        NetworkMonitor.lastScanResults?.forEach {
            temp.add(it.SSID)
        }
        return temp
    }

}
