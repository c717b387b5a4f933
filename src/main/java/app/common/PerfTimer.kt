/*
 * Runs a block, logs how long it took in milliseconds with a tag, and returns the block's result.
 */
package app.common

import com.tencent.mars.xlog.Log

class PerfTimer {
    companion object {
        inline fun <T> measureTime(callBack: () -> T, tag: String): T {
            val startTime = System.nanoTime()
            val ret = callBack()
            val endTime = System.nanoTime()
            // 将纳秒转换为毫秒
            val durationInMilliseconds = (endTime - startTime) / 1_000_000.0
            Log.i("TICK_TOCK", "funcSpentTime: %.3f(ms)".format(durationInMilliseconds) + ", $tag")
            return ret
        }
    }
}
