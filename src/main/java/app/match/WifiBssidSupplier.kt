/*
 * Collects the BSSID of each scan result NetworkMonitor last recorded, and a null list yields an
 * empty set.
 */
package app.match

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor

object WifiBssidSupplier : DataSupplier {
    public override fun invoke(): Collection<String> {
        val temp = mutableSetOf<String>()
        NetworkMonitor.lastScanResults?.forEach {
            temp.add(it.BSSID)
        }
        return temp
    }
}
