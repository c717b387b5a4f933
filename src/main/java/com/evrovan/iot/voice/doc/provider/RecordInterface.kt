/*
 * Suspend calls start, pause, resume and stop a recording, and time, title and an Int state stream
 * as Flows.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep
import kotlinx.coroutines.flow.Flow

@Keep
interface RecordInterface {
    suspend fun start(sessionId: String, title: String, location: String): Boolean?

    suspend fun stop()

    suspend fun pause()

    suspend fun resume(): Boolean?

    val recordTime: Flow<Long>

    val recordTitle: Flow<String>

    val recordState: Flow<Int>


}
