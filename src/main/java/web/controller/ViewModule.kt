/*
 * A controller module that also reports whether it is ready.
 */
package web.controller

interface ViewModule : ControllerModule {

    fun isReady(): Boolean

}
