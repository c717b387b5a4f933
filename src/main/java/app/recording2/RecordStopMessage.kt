/*
 * Final event before the controller closes its events channel, carrying elapsed milliseconds.
 */
package app.recording2

data class RecordStopMessage constructor(
    val sessionId: String,
    val time: Long,
) : RecordMessage()
