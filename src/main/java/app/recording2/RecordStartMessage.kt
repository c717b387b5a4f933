/*
 * First-start event carrying the WAV path and the level file path.
 */
package app.recording2

data class RecordStartMessage constructor(
    val sessionId: String,
    val filePath: String,
    val wavePath: String,
    val isSuccess: Boolean,
) : RecordMessage()
