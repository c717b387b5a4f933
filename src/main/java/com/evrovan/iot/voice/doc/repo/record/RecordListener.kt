/*
 * Callbacks keyed by session id for recording pause, resume and start, and for stop with the
 * session time.
 */
package com.evrovan.iot.voice.doc.repo.record

import androidx.annotation.Keep

@Keep
interface RecordListener {
    fun onRecordPause(sessionId: String)
    fun onRecordResume(sessionId: String)
    fun onRecordStart(sessionId: String)
    fun onRecordStop(sessionId: String, sessionTime: Long)
}
