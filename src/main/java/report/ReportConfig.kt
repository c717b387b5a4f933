/*
 * Reporting is always disabled, and setting a strategy has no effect.
 */
package report

import ui.ReportStrategy

object ReportConfig {


    fun isEnabled(): Boolean {
        return false
    }

    fun setStrategy(reportStrategy: ReportStrategy) {
        // no-op
    }

}
