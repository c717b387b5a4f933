/*
 * Event sent when a paused recording starts again successfully.
 */
package app.recording2

data class RecordResumeMessage constructor(
    val sessionId: String,
) : RecordMessage()
