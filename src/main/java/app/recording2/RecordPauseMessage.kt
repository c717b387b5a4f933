/*
 * Event sent when audio ends after a pause, with elapsed milliseconds.
 */
package app.recording2

data class RecordPauseMessage constructor(
    val sessionId: String,
    val time: Long,
) : RecordMessage()
