/*
 * Static helpers that forward each debug, error and info call to the logger returned by
 * LocalEditSDK, looking it up again on every call.
 */
package log

import com.tencent.localedit.LocalEditSDK

object LocalEditLogger {

    fun debug(tag: String?, msg: String?) {
        LocalEditSDK.getLogger().d(tag, msg)
    }

    fun error(tag: String?, msg: String?) {
        LocalEditSDK.getLogger().e(tag, msg)
    }

    fun errorWithThrowable(tag: String?, msg: String?, e: Throwable?) {
        LocalEditSDK.getLogger().e(tag, msg, e)
    }

    fun info(tag: String?, msg: String?) {
        LocalEditSDK.getLogger().i(tag, msg)
    }
}
