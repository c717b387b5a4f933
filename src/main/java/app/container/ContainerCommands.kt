/*
 * Declares the operations a container host offers over a ViewContainer: opening a URL with
 * parameters, exiting, checking whether a URL can be handled, and running named commands with
 * optional status or result callbacks.
 */
package app.container

interface ContainerCommands<W> {
    fun openContainer(
        url: String,
        params: Map<String, Any?>?,
        container: ViewContainer<out W>,
        onStatusChange: ((String) -> Unit)?
    )

    fun exitContainer(
        container: ViewContainer<out W>,
        onStatusChange: ((String) -> Unit)? = null
    )

    fun canHandleUrl(url: String, containerConfig: Map<String, Any?>?): Boolean

    fun executeContainerCommand(
        container: ViewContainer<out W>,
        command: String,
        arguments: Map<Any?, Any?>? = null,
        onCommandResult: ((String) -> Unit)? = null
    )
}
