/*
 * Int codes for a recording's transcription progress, from undefined through in progress to
 * finished or failed.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep

@Keep
object RecordTransferState {
    const val RTS_UNDEFINED = 0 // 未定义
    const val RTS_UNSTART = 1 // 尚未开始转写
    const val RTS_TRANSFERRING = 2 // 转写中
    const val RTS_TRANSFER_FINISHED = 3 // 转写成功
    const val RTS_TRANSFER_FAILED = 4 // 转写失败
}
