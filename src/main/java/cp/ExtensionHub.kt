/*
 * Adds a single entry point, dispatch, to ControllerModule; it answers through the given result,
 * whichever handler takes the event.
 */
package cp

import web.controller.ControllerModule
import web.controller.JsBridgeApi

/** The extension module of a controller: events go to its JS extensions, then to the shell. */
interface ExtensionHub : ControllerModule {
    fun dispatch(event: String, arguments: Map<String, Any?>?, result: JsBridgeApi.JsBridgeResult)
}
