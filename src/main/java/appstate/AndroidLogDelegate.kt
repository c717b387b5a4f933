/*
 * Implements the framework's LogDelegate by passing each debug, error and info call straight to
 * android.util.Log with the same tag and message.
 */
package appstate

import android.util.Log
import framework.LogDelegate

class AndroidLogDelegate : LogDelegate {

    override fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * The Throwable may be null and is passed on as given.
     */
    override fun d(tag: String, msg: String, e: Throwable?) {
        Log.d(tag, msg, e)
    }

    override fun e(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }

    override fun i(tag: String, msg: String, e: Throwable?) {
        Log.i(tag, msg, e)
    }
}
