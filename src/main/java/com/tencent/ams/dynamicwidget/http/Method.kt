/*
 * Source-retained annotation whose two string constants choose GET or POST in
 * HttpRequest.requestSync.
 */
package com.tencent.ams.dynamicwidget.http

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class Method {
    companion object {
        const val GET = "get"
        const val POST = "post"
    }
}
