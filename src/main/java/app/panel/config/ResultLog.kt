/*
 * Lets a Result chain log its failure inline; a success passes through untouched, and nothing is
 * rethrown.
 */
package app.panel.config

import com.tencent.mars.xlog.Log

/**
 * Logs the failure of a runCatching block (message and exception) and passes the result on.
 */
fun <T> Result<T>.logError(tag: String, msg: String): Result<T> {
    exceptionOrNull()?.let { Log.e(tag, msg, it) }
    return this
}
