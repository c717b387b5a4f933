/*
 * Lets a report through only while ReportConfig.isEnabled() is true, so one switch decides it and
 * module, API name and rule are ignored.
 */
package report2

import report.ReportConfig
import rule.ReportRule

internal class CanaryReportController : ReportController() {

    override val controllerName: String
        get() = "CanaryReportController"

    override fun shouldReport(module: String, apiName: String, rule: ReportRule): Boolean {
        return ReportConfig.isEnabled()
    }

    companion object
}
