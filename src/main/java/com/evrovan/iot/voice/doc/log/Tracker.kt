/*
 * Forwards tracking events to a callback the host installs with setTracker, logging each event
 * through Logger.d first. Until a tracker is set, events are only logged.
 */
package com.evrovan.iot.voice.doc.log

import androidx.annotation.Keep

@Keep
object Tracker {

    private const val TAG = "Tracker"

    private var tracker: ((String, String, String, String?) -> Unit)? = null

    fun send(operName: String, module: String, action: String, ver5: String?) {
        Logger.d("$TAG: operName:$operName,module:$module,action:$action,ver5:$ver5")
        tracker?.invoke(operName, module, action, ver5)
    }

    fun setTracker(tracker: (String, String, String, String?) -> Unit) {
        Tracker.tracker = tracker
    }
}
