/*
 * Default Logger2 backed by android.util.Log. A null message is logged as an empty string, while
 * the tag is passed through as given.
 */
package log

import android.util.Log

/**
 * 默认使用android自带的log打印
 */
internal class AndroidLogger2 : Logger2 {

    override fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    override fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    override fun e(tag: String?, msg: String?, e: Throwable?) {
        Log.e(tag, msg ?: "", e)
    }
}
