/*
 * Callback pair: onFail gets a message, onSuccess the typed result.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
interface RequestResult<T> {
    fun onFail(message: String)
    fun onSuccess(result: T)
}
