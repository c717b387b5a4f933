/*
 * Builds a web view controller from startup parameters and drives its lifecycle. start registers a
 * bridge call handler, has the factory methods build seven modules, then runs attach, initialize,
 * onCreate, onStart and an optional home URL load. Bridge calls visit the modules in list order
 * before onShellCall. stop runs onStop, then the controller's onDestroy, then the modules'
 * onDestroy, and finally unregisters the handler.
 */
package web.controller

import android.app.Activity
import android.content.Context
import cp.DefaultExtensionHub
import cp.ExtensionHub
import bridge.callback.JsInterceptorRegistry
import app.webview3.NavigationController
import app.dorratix.RequestPolicyHandler
import app.dorratix.WebRequestHandler
import java.lang.ref.WeakReference
import jp.Logger2
import jp.ObjectFactory
import web.controller.JsBridgeApi.JsBridgeResult
import web.controller.JsBridgeApi.ShellCallHandler
import webconfig.ConfigOptions
import webconfig.DefaultWebConfigs
import webconfig.WebConfigs
import webcookie.CookieJar2

abstract class WebViewController {

    companion object {

        /**
         * Class name tried when neither the configured class nor a typeName yields a controller.
         */
        const val DefaultImpl = "com.tencent.webutter.tbs.TbsWebViewController"

        @JvmStatic
        val trace: Logger2 = Logger2.create("webutter.controller")

        /**
         * Tries the configured Class first; any throw is logged and falls through to creation by
         * name, using typeName or else DefaultImpl. For example, a class whose construction fails,
         * with no typeName set, ends in DefaultImpl. If creation by name throws, the error is
         * logged and NotImplementedError is thrown.
         */
        fun create(context: Context, startupParams: StartupParams): WebViewController {
            val controllerClass = startupParams.getControllerType()
            val controllerName = startupParams.getControllerTypeName()
            try {
                if (controllerClass != null) {
                    return ObjectFactory.createByClass(context, controllerClass)
                }
            } catch (e: Throwable) {
                trace.error("cannot create WebViewController: ${controllerClass}", throwable = e)
            }
            try {
                return if (controllerName == null) {
                    ObjectFactory.createByName(context, DefaultImpl)
                } else {
                    ObjectFactory.createByName(context, controllerName)
                }
            } catch (e: Throwable) {
                trace.error("cannot find WebViewController implementation: ${(controllerName ?: DefaultImpl)}", throwable = e)
                throw NotImplementedError()
            }
        }
    }

    lateinit var viewController: ViewModule

    lateinit var configs: WebConfigs

    lateinit var requests: WebRequestHandler

    lateinit var cookies: CookieJar2

    lateinit var extensions: ExtensionHub

    lateinit var javascript: JsInterceptorRegistry

    lateinit var navigator: NavigationController

    lateinit var shell: JsBridgeApi

    /**
     * Empty until start fills it, so bridge calls that arrive earlier go straight to onShellCall.
     */
    private var modules: List<ControllerModule> = emptyList()

    open fun createConfigManager(): WebConfigs {
        return DefaultWebConfigs()
    }

    abstract fun createViewController(): ViewModule

    abstract fun createJavascriptEngine(): JsInterceptorRegistry

    abstract fun createCookieManager(): CookieJar2

    abstract fun createPageNavigator(): NavigationController

    open fun createRequestManager(): WebRequestHandler {
        return RequestPolicyHandler()
    }

    open fun createExtensionManager(): ExtensionHub {
        return DefaultExtensionHub()
    }

    open fun onActivityChanged(ref: WeakReference<Activity>) {}

    open fun onCreate(startupParams: Map<String, Any?>) {}

    open fun onDestroy() {}

    open fun onShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult): Boolean {
        return false
    }

    /**
     * The first module that returns true consumes the call, and later modules and onShellCall are
     * not asked. Returns false when nothing handles it.
     */
    private fun emitShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult): Boolean {
        trace.debug("onShellCall: ${method}")
        for (module in modules) {
            if (module.handleShellCall(method, arguments, result)) {
                return true
            }
        }
        return onShellCall(method, arguments, result)
    }

    fun start(shell: JsBridgeApi, startupParams: StartupParams) {
        shell.setCallHandler(object : ShellCallHandler {
            override fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeResult): Boolean {
                return emitShellCall(method, arguments, result)
            }
        })
        this.shell = shell
        // The factories fill lateinit fields in this fixed order, so a factory that reads a field
        // assigned later throws UninitializedPropertyAccessException.
        navigator = createPageNavigator()
        javascript = createJavascriptEngine()
        configs = createConfigManager()
        requests = createRequestManager()
        cookies = createCookieManager()
        extensions = createExtensionManager()
        viewController = createViewController()
        // This order is also the shell call priority, with navigator first and viewController
        // last.
        modules = listOf(
            navigator,
            javascript,
            configs,
            requests,
            cookies,
            extensions,
            viewController,
        )
        // Every module is attached before any is initialized, so initialize can reach sibling
        // modules through the controller.
        modules.forEach { it.attachController(this) }
        modules.forEach { it.initialize(this, startupParams) }
        onCreate(startupParams)
        modules.forEach { it.onStart() }
        // Loads the home URL only when the configs hold one; no default is applied.
        val homeUrl = configs.getString(ConfigOptions.homeUrl.key(), null)
        if (homeUrl != null) {
            navigator.loadUrl(homeUrl, null, null)
        }
    }

    /**
     * Requires start to have run; otherwise shell is uninitialized and the last step throws.
     */
    fun stop() {
        modules.forEach { it.onStop() }
        onDestroy()
        modules.forEach { it.onDestroy() }
        shell.setCallHandler(null)
    }

}
