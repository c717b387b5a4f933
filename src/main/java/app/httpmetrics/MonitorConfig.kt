/*
 * Both checks read consent on each call; shouldMonitor also needs a non-empty host, so a null host
 * is never monitored.
 */
package app.httpmetrics

import app.common.FeatureFlags

/**
 * Whether the network and crypto monitors record: only once the user agreed to the privacy policy.
 */
object MonitorConfig {
    @JvmStatic
    fun isEnabled(): Boolean = FeatureFlags.isEnabled()

    /** [kind] is the client type: 1 Apache HttpClient, 3 HttpURLConnection. */
    @JvmStatic
    fun shouldMonitor(host: String?, kind: Int): Boolean = isEnabled() && !host.isNullOrEmpty()
}
