package app.image

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodChannel.Result

/**
 * Delivers a method call result on the main thread.
 * A success or error reply is sent at most once; later calls reply to nothing.
 */
class ResultWrapper(result: Result?) {
    private var result: Result? = result

    companion object {
        /**
         * Shared handler, so replies from any thread run on the main looper.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    fun notImplemented() {
        mainHandler.post { result?.notImplemented() }
    }


    fun success(value: Any?): Unit {
        // Clearing the field before posting keeps the reply to one; later calls post to null and
        // do nothing.
        val resultReply = result
        result = null
        mainHandler.post { resultReply?.success(value) }
    }


    fun error(code: String, errorMessage: String? = null, errorDetails: Any? = null): Unit {
        val resultCopy = result
        result = null
        mainHandler.post { resultCopy?.error(code, errorMessage, errorDetails) }
    }

}
