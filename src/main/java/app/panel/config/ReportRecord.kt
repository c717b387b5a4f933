/*
 * Mutable holder for a path, return code, optional data, send time and completed flag.
 */
package app.panel.config

class ReportRecord(var path: String, var retCode: Int, var data: String?, var sendTime: Long, var completed: Boolean) {

}
