/*
 * Hands the report decision to QuestionStrategy, passing the rule's scene and strategy along with
 * the module and API name.
 */
package report2

import strategy.QuestionStrategy
import rule.ReportRule

internal class QuestionReportController : ReportController() {

    override val controllerName: String
        get() = "QuestionReportController"

    override fun shouldReport(
        module: String,
        apiName: String,
        rule: ReportRule
    ): Boolean {
        // The arguments go in the order scene, module, apiName, strategy, not the order of this
        // method's own parameters.
        return QuestionStrategy.shouldReport(
            rule.scene,
            module,
            apiName,
            rule.strategy
        )
    }

    companion object
}
