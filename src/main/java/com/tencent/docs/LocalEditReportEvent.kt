/*
 * Passes the report's JSON to the Flutter plugin when run; if there is no plugin, the report is
 * dropped.
 */
package com.tencent.docs

import activity.FlutterEngineManager
import org.json.JSONObject

/**
 * Hands a local-edit report to the Flutter side (on the main thread, where it is posted).
 */
class LocalEditReportEvent(private val ext: JSONObject) : Runnable {
    override fun run() {
        FlutterEngineManager.getPluginH()?.reportWebLocalEdit(ext)
    }
}
