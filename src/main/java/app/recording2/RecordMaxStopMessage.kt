/*
 * Event sent when elapsed time reaches maxTime plus fifteen minutes.
 */
package app.recording2

data class RecordMaxStopMessage constructor(
    val sessionId: String,
) : RecordMessage()
