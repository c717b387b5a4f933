/*
 * Event carrying the error text when a frame's processing throws.
 */
package app.recording2

data class RecordExceptionStopMessage constructor(
    val sessionId: String,
    val error: String,
) : RecordMessage()
