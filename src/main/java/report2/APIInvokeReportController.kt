/*
 * Lets a report through only when DocVersionInfo.check accepts the API name; module and rule play
 * no part in the decision.
 */
package report2

import doc.DocVersionInfo
import rule.ReportRule

internal class APIInvokeReportController : ReportController() {

    override val controllerName: String
        get() = "APIInvokeReportController"

    override fun shouldReport(module: String, apiName: String, rule: ReportRule): Boolean {
        return DocVersionInfo.check(apiName)
    }

    companion object
}
