/*
 * Forwards report models to a bridge plugin as an "alloyReport" call. Until setReporter supplies a
 * plugin, reports are silently dropped.
 */
package app.report

import app.print.BridgePlugin

object AlloyReporter {

    private var plugin: BridgePlugin? = null

    fun report(model: ReportModel) {
        plugin?.invokeMethod("alloyReport",
                mapOf(
                        "reportData" to model.toMap()
                )
        )
    }

    fun setReporter(plugin: BridgePlugin?) {
        AlloyReporter.plugin = plugin
    }
}
