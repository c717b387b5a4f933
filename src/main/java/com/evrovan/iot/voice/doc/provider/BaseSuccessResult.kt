/*
 * Success branch of BaseResult, wrapping a payload of any type T.
 */
package com.evrovan.iot.voice.doc.provider

import androidx.annotation.Keep

@Keep
class BaseSuccessResult<T>(val result: T) : BaseResult()
