/*
 * Event sent on the frame where elapsed time equals maxTime.
 */
package app.recording2

data class RecordMaxTimeMessage constructor(
    val sessionId: String,
) : RecordMessage()
