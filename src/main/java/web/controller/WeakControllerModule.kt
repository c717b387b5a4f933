/*
 * Base module that holds its controller only through a weak reference, so the module does not keep
 * the controller reachable.
 */
package web.controller

import java.lang.ref.WeakReference

open class WeakControllerModule : ControllerModule {
    @JvmField
    var controllerRef: WeakReference<WebViewController>? = null

    override fun attachController(controller: WebViewController) {
        this.controllerRef = WeakReference(controller)
    }

    /**
     * Throws NullPointerException if attachController has not run or the controller was collected.
     */
    val controller: WebViewController
        get() = controllerRef?.get()!!

    val shell2: JsBridgeApi
        get() = controller.shell

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
