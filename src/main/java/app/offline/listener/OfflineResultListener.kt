/*
 * Callback receiving a possibly null OfflineResult, usable as a lambda.
 */
package app.offline.listener

import lag.monitor.OfflineResult

fun interface OfflineResultListener {
    fun onResult(result: OfflineResult?)
}
