/*
 * Turns each container command into a JSON message and posts it into the page with
 * window.postMessage. The script runs on the view's thread through view.post. Its result string,
 * or "" when that is null, goes to the optional callback. Subclasses choose which URLs the
 * container takes by overriding shouldUseContainerForUrl.
 */
package app.container

import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * The commands of a container page that shows documents in an iframe: each one is posted to the
 * page as a message {action, url/args}; the page reports back through its JS bridge.
 */
open class IframeActionProtocol : ContainerCommands<WebView> {

    private fun post(container: ViewContainer<out WebView>, message: JSONObject, onResult: ((String) -> Unit)?) {
        container.view.post {
            // Target origin '*' delivers the message whatever the page's origin is.
            container.view.evaluateJavascript("window.postMessage($message, '*')") { onResult?.invoke(it ?: "") }
        }
    }

    override fun openContainer(url: String, params: Map<String, Any?>?, container: ViewContainer<out WebView>, onStatusChange: ((String) -> Unit)?) {
        // Missing params become an empty args object, giving {action:"open", url:..., args:{}}.
        post(container, JSONObject().put("action", "open").put("url", url).put("args", JSONObject(params ?: emptyMap<String, Any?>())), onStatusChange)
    }

    override fun exitContainer(container: ViewContainer<out WebView>, onStatusChange: ((String) -> Unit)?) {
        post(container, JSONObject().put("action", "exit"), onStatusChange)
    }

    override fun canHandleUrl(url: String, containerConfig: Map<String, Any?>?): Boolean {
        @Suppress("UNCHECKED_CAST")
        return shouldUseContainerForUrl(url, containerConfig?.filterValues { it != null } as Map<String, Any>?)
    }

    override fun executeContainerCommand(container: ViewContainer<out WebView>, command: String, arguments: Map<Any?, Any?>?, onCommandResult: ((String) -> Unit)?) {
        // JSONObject needs string keys, so each key is turned into its string form, and a null key
        // becomes "null"; null arguments give {}.
        val args = JSONObject((arguments ?: emptyMap()).mapKeys { it.key.toString() })
        post(container, JSONObject().put("action", command).put("args", args), onCommandResult)
    }

    /** Whether a document URL opens in this container; the default takes none. */
    open fun shouldUseContainerForUrl(url: String, containerConfig: Map<String, Any>?): Boolean = false
}
