/*
 * Int codes for the kind of recording; only the general type is defined.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

@Keep
object RecordType {
    const val RECORD_TYPE_GENERAL = 0 // 普通录音文件
}
