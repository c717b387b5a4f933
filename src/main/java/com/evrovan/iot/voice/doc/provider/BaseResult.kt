/*
 * Sealed root for the success and failure result classes here.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
sealed class BaseResult
