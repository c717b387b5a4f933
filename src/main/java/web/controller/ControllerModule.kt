/*
 * Lifecycle and bridge-call hooks that a controller drives in its modules; every method defaults
 * to a no-op, and handleShellCall declines by returning false.
 */
package web.controller

import web.controller.JsBridgeApi.JsBridgeResult

interface ControllerModule {

    fun initialize(controller: WebViewController, params: StartupParams) {}

    fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult): Boolean { return false }

    fun attachController(controller: WebViewController) {}

    fun onDestroy() {}

    fun onStart() {}

    fun onStop() {}

}
