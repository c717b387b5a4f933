/*
 * Holds one JS bridge call's fields and sends callbacks back through the bridge that issued it,
 * which is held only weakly. The send methods forward to that bridge's s or t method and do
 * nothing, returning null, once the bridge has been garbage collected. toMap flattens the call's
 * fields into a map for dispatch elsewhere.
 */
package bridge.callback

import com.tencent.webutter.js.BaseJsBridge
import java.lang.ref.WeakReference

class JsBridgeCall(
    caller: BaseJsBridge,
    val callerId: String,
    val scheme: String,
    val type: Int,
    val namespace: String,
    val method: String,
    val arguments: List<String>,
    val callback: String,
    val url: String
) {
    /**
     * A weak reference lets this call object outlive its bridge without keeping the bridge in
     * memory; every send method checks get() before use.
     */
    private val caller = WeakReference(caller)

    fun sendCallback(callback: String, arguments: List<String>?) =
        caller.get()?.s(callback, arguments)

    fun sendCallbackArgs(callback: String, vararg arguments: String) =
        caller.get()?.s(callback, arguments.toList())

    /**
     * Unlike the other two send methods, this one goes through t and always passes false as the
     * third argument.
     */
    fun sendSyncCallback(callback: String, vararg arguments: String) =
        caller.get()?.t(callback, arguments.toList(), false)

    fun toMap(): Map<String, Any> {
        return mutableMapOf<String, Any>().also {
            // The map stores the caller's id under "caller", never the bridge object itself.
            it["caller"] = callerId
            it["scheme"] = scheme
            it["type"] = type
            it["namespace"] = namespace
            it["method"] = method
            it["arguments"] = arguments
            it["callback"] = callback
            it["url"] = url
        }
    }

    companion object {
        val TYPE_NONE = 0
        val TYPE_ONE = 1
        val TYPE_TWO = 2
        val TYPE_FOUR = 4
        val TYPE_EIGHT = 8
        val TYPE_SIXTEEN = 16
        val TYPE_THIRTY_TWO = 32
        /**
         * Bitwise OR of the six single-bit flags, so the value is 1+2+4+8+16+32 = 63; TYPE_NONE
         * adds nothing because it is 0.
         */
        val TYPE_ALL = TYPE_ONE or TYPE_TWO or TYPE_FOUR or TYPE_EIGHT or TYPE_SIXTEEN or TYPE_THIRTY_TWO
    }

}
