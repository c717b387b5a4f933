/*
 * Failure branch of BaseResult, carrying only a message text.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
class BaseFailResult(val message: String) : BaseResult()
