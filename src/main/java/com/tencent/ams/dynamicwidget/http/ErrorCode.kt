/*
 * Source-retained constants that separate transport failures from server responses carrying a
 * nonzero retCode.
 */
package com.tencent.ams.dynamicwidget.http

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class ErrorCode {
    companion object {
        const val HTTP_FAILED = 1
        const val SERVER_FAILED = 2
    }
}
