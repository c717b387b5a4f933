/*
 * start builds the interceptor manager for the page's EditContext and dispose destroys it.
 * getRequestInterceptor is therefore null before start and after dispose, while the JsBridge lasts
 * as long as the controller.
 */
package editcontroller

import app.plugin.EditContext
import interceptor.DefaultInterceptorManager

/** Drives one local-edit page: its resource interceptors and the JS it runs in the page. */
class LocalEditController(url: String) {
    class JsBridge {
        var evaluator: ((String, ((String?) -> Unit)?) -> Unit)? = null
            private set

        fun setJsEvaluator(evaluator: (String, ((String?) -> Unit)?) -> Unit) {
            this.evaluator = evaluator
        }

        fun evaluate(script: String, callback: ((String?) -> Unit)? = null) {
            // invoke returns Unit, so the elvis branch runs only when no evaluator is set. In that
            // case the callback gets null at once and the script is never run.
            evaluator?.invoke(script, callback) ?: callback?.invoke(null)
        }
    }

    private val context = EditContext(url)
    private val jsBridge = JsBridge()
    private var interceptor: DefaultInterceptorManager? = null

    fun start() {
        interceptor = DefaultInterceptorManager(context)
    }

    fun getJsBridge(): JsBridge = jsBridge

    fun getRequestInterceptor(): DefaultInterceptorManager? = interceptor

    fun dispose() {
        interceptor?.destroy()
        interceptor = null
    }
}
