/*
 * Holds a new session's id, location and title, compared by value.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
data class CreateSessionResult(val sessionId: String, val location: String, val title: String)
