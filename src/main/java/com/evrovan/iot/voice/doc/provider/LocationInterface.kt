/*
 * Suspends until a location string is ready, or yields null.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
interface LocationInterface {

    suspend fun getLocation(): String?
}
