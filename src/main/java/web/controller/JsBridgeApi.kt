/*
 * An abstract bridge between a web view controller and the Dart side. Subclasses supply the
 * contexts, the container, asset access and the raw invokeMethod, and this class builds the call
 * styles on top. Every outgoing call ends in the abstract invokeMethod. The async forms wrap the
 * reply in a JsBridgeResult that folds success, error and notImplemented into one two-argument
 * callback, and callSync blocks on that. Incoming calls go to the single handler stored by
 * setCallHandler. That field is volatile, so a handler set on one thread is seen by calls arriving
 * on another.
 */
package web.controller

import android.content.Context
import android.widget.FrameLayout
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The shell a WebViewController runs in: its view container, contexts and the channel to the Dart
 * side. Calls from Dart reach the controller through the call handler it sets.
 */
abstract class JsBridgeApi {

    interface JsBridgeResult {
        fun success(value: Any?)

        fun error(errorCode: String?, msg: String?, details: Any?)

        fun notImplemented()
    }

    /** A result nobody waits for. */
    open class DefaultResult : JsBridgeResult {
        override fun success(value: Any?) {}

        override fun error(errorCode: String?, msg: String?, details: Any?) {}

        override fun notImplemented() {}
    }

    interface ShellCallHandler {
        fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult): Boolean
    }

    /**
     * Only one handler is kept: setting another replaces it, and setting null detaches it.
     */
    @Volatile
    private var callHandler: ShellCallHandler? = null

    abstract fun getApplicationContext(): Context

    abstract fun getChannelName(): String

    abstract fun getContainer(): FrameLayout

    abstract fun getContext(): Context

    abstract fun isAttached(): Boolean

    abstract fun invokeMethod(method: String, arguments: Map<String, Any?>?, result: JsBridgeResult?)

    @Throws(IOException::class)
    abstract fun openAsset(assetPath: String): InputStream?

    fun setCallHandler(handler: ShellCallHandler?) {
        callHandler = handler
    }

    /** Returns false when no controller handler is set or none of its modules takes the call. */
    fun handleMethodCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult?): Boolean {
        // A null result is replaced by DefaultResult, so handlers can always reply without a null
        // check.
        return callHandler?.handleShellCall(method, arguments, result ?: DefaultResult()) ?: false
    }

    /**
     * Both isReady and isActive simply return isAttached.
     */
    fun isReady(): Boolean = isAttached()

    fun isActive(): Boolean = isAttached()

    fun invokeMethod(method: String, arguments: Map<String, Any?>?) = invokeMethod(method, arguments, null)

    /**
     * Fire-and-forget. The pairs become the argument map, and a later duplicate key overrides an
     * earlier one.
     */
    fun emit(method: String, vararg arguments: Pair<String, Any?>) = invokeMethod(method, mapOf(*arguments), null)

    /** The callback gets the Dart reply and a null error, or a null reply and the error code. */
    fun callAsyncWithArgs(method: String, vararg arguments: Pair<String, Any?>, callback: (Any?, Any?) -> Unit) {
        invokeMethod(method, mapOf(*arguments), object : JsBridgeResult {
            override fun success(value: Any?) = callback(value, null)

            // The error falls back from code to message to the word error, so the second argument
            // is never null on failure. For example, error(null, "timeout", x) reports timeout.
            override fun error(errorCode: String?, msg: String?, details: Any?) = callback(null, errorCode ?: msg ?: "error")

            override fun notImplemented() = callback(null, "notImplemented")
        })
    }

    /** A reply that is not a map reaches the callback as null. */
    fun callAsync(method: String, arguments: Map<String, Any?>?, callback: (Map<String, Any?>?, Any?) -> Unit) {
        // The map is spread back into pairs so this can reuse callAsyncWithArgs. A null map is
        // sent as an empty one.
        callAsyncWithArgs(method, *(arguments ?: emptyMap()).toList().toTypedArray()) { value, error ->
            @Suppress("UNCHECKED_CAST")
            callback(value as? Map<String, Any?>, error)
        }
    }

    /**
     * invokeMethodForResult and dispatch below are plain aliases of callAsync.
     */
    fun invokeMethodForResult(method: String, arguments: Map<String, Any?>?, callback: (Map<String, Any?>?, Any?) -> Unit) =
        callAsync(method, arguments, callback)

    fun dispatch(method: String, arguments: Map<String, Any?>?, callback: (Map<String, Any?>?, Any?) -> Unit) =
        callAsync(method, arguments, callback)

    /** Waits up to 3 seconds for the Dart reply; null when none came. */
    fun callSync(method: String, arguments: Map<String, Any?>?): Map<String, Any?>? {
        // The latch lets the caller wait for a reply that arrives through the callback.
        val latch = CountDownLatch(1)
        var reply: Map<String, Any?>? = null
        callAsync(method, arguments) { value, _ ->
            reply = value
            latch.countDown()
        }
        // The await result is ignored, so after the timeout reply is still null and a later reply
        // is not seen. An error reply also yields null, because callAsync passes only a map value.
        latch.await(3, TimeUnit.SECONDS)
        return reply
    }
}
