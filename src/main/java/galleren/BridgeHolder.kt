/*
 * A process-wide slot for the bridge that carries named calls with parameter maps and returns
 * results through callbacks.
 */
package galleren

object BridgeHolder {

    interface ResultCallback {
        fun onResult(data: Any?)
    }

    interface BridgeInvoker {
        /**
         * data map of params, data callback
         */
        fun call(method: String, data: Map<String, Any>?, callback: ResultCallback?)
    }

    var invoker: BridgeInvoker? = null
}
