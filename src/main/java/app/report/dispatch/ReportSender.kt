/*
 * Stores one report as a Record in shared storage, tagged with the app id, key, resolved
 * environment, event name, stringified params and realtime flag. The timestamp is taken when run
 * executes, not when the sender is constructed.
 */
package app.report.dispatch

import shared.Globals
import record.Record
import model.ReportData
import env.Environment

/**
 * 保存上报数据
 *
 * @param reportData 上报数据
 */
internal class ReportSender(private val reportData: ReportData) : Runnable {

    override fun run() {
        val currentTimeStamp = System.currentTimeMillis()
        Globals.storage?.store()?.insert(
            Record(
                Globals.info.appId,
                Environment.resolve(Environment.current()),
                Globals.info.appKey,
                reportData.eventName(),
                reportData.params.toString(),
                reportData.isRealtime(), currentTimeStamp
            )
        ) { 0 }
    }
}
