/*
 * Reuses NativeCallHandler's callback lookup and reply, changing only the protocol name.
 */
package app.offline.bridge

/** The "mqq" protocol; its calls are answered like the "jsapi" ones. */
class ClientCallHandler : NativeCallHandler() {
    override fun getProtocol(): String = "mqq"
}
