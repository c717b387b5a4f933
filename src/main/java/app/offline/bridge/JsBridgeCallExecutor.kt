/*
 * Mirrors the two bridge request shapes, a raw request URL or namespace, method and args, so an
 * executor can take either one.
 */
package app.offline.bridge

/** Takes the page's bridge calls that the container's own JS APIs leave; true stops the search. */
interface JsBridgeCallExecutor {
    fun handleJsBridgeCall(requestUrl: String, webviewUrl: String?): Boolean

    fun handleJsBridgeCall(namespace: String, method: String, args: String?, webviewUrl: String?): Boolean
}
