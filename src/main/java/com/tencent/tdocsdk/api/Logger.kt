/*
 * One method per severity takes a nullable tag and message. printErrStackTrace also takes a
 * throwable and a format string with its arguments.
 */
package com.tencent.tdocsdk.api

import androidx.annotation.Keep

/**
 * The host's log sink, handed to OfflineSDK.init; the SDK logs everything through it.
 */
@Keep
interface Logger {
    fun d(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?)
}
