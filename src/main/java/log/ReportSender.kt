/*
 * Callback for sending a named event with JSON data; count and flags default to 0.
 */
package log

import org.json.JSONObject

/**
 * 数据上报回调。
 */
interface ReportSender {

    fun report(event: String, data: JSONObject, count: Int = 0, flags: Int = 0)
}
