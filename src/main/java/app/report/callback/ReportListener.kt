/*
 * Callbacks for report events: each report, results with a code, and flush.
 */
package app.report.callback

import com.tencent.bugly.common.reporter.data.ReportData
import result.ReportResult

interface ReportListener {

    fun onReport(reportData: ReportData)

    fun onResult(resultCode: Int, response: ReportResult)

    fun onFlush()

}
