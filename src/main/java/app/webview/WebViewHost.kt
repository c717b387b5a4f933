/*
 * Connects one web view container to Dart through its own method channel, acting as the
 * JsBridgeApi for a WebViewController. Incoming calls reach onMethodCall, where "#start" and
 * "#stop" are handled on the UI thread and all other calls go to handleMethodCall. Outgoing calls
 * go through invokeMethod, and the adapters translate between the two callback interfaces.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import util.ThreadUtils
import web.controller.JsBridgeApi
import web.controller.JsBridgeApi.JsBridgeResult
import web.controller.StartupParams
import web.controller.WebViewController

open class WebViewHost(
    private val container: FrameLayout,
    private val channelName: String,
) : JsBridgeApi() {

    /**
     * Built during construction, so PluginHolder must already hold a binding. channelName is
     * assigned before this initializer runs, so getChannelName already returns it.
     */
    private val channel = MethodChannel(PluginHolder.binaryMessenger, getChannelName()).apply {
        setMethodCallHandler { call, result -> onMethodCall(call, result) }
    }

    /**
     * Held weakly so the host does not keep the Activity alive. It is read by getContext inside
     * start's UI-thread block.
     */
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Set by setController or replaced by each start; reading it before either has run throws.
     */
    private lateinit var controller: WebViewController

    fun setController(value: WebViewController) {
        this.controller = value
    }

    fun setActivity(value: WeakReference<Activity>?) {
        // Only a non-null activity is passed on to the controller; passing null just drops the
        // reference.
        if (::controller.isInitialized && value != null) {
            controller.onActivityChanged(value)
        }
        activityRef = value
    }

    // - JSBridgeApi

    override fun getApplicationContext(): Context {
        return PluginHolder.context
    }

    override fun getChannelName(): String {
        return channelName
    }

    override fun getContainer(): FrameLayout {
        return container
    }

    override fun getContext(): Context {
        // Falls back to the application context when the Activity was collected or never set.
        return activityRef?.get() ?: getApplicationContext()
    }

    override fun isAttached(): Boolean {
        return PluginHolder.hasBinding()
    }

    override fun invokeMethod(method: String, arguments: Map<String, Any?>?, result: JsBridgeResult?) {
        // A null result becomes a null channel callback, so Dart's reply is ignored.
        channel.invokeMethod(method, arguments, toChannelResult(result))
    }

    @Throws(IOException::class)
    override fun openAsset(assetPath: String): InputStream? {
        val r = PluginHolder.flutterAssets.b(assetPath)
        return getContext().assets.open(r)
    }

    fun getController(): WebViewController {
        if (this::controller.isInitialized) {
            return controller
        } else {
            throw UninitializedPropertyAccessException("lateinit property controller has not been initialized")
        }
    }

    fun hasController(): Boolean {
        return this::controller.isInitialized
    }

    // endregion - JSBridgeApi


    // region - plugin channel processing

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Non-map arguments, null included, become an empty map; the cast does not check key or
        // value types.
        val arguments = call.arguments as? Map<String, Any> ?: emptyMap()

        // local Method Handling
        if (call.method == "#start") {
            // success(true) only confirms the call was received; it carries nothing from the
            // controller.
            start(StartupParams(arguments))
            result.success(true)
        } else if (call.method == "#stop") {
            stop()
            result.success(true)
        } else {
            // A false return means no handler took the method, which is reported as
            // notImplemented.
            val handled = handleMethodCall(call.method, arguments, toPluginResult(result))
            if (!handled) {
                result.notImplemented()
            }
        }
    }

    // endregion - plugin channel

    // region - local handlers

    fun start(params: StartupParams?) {
        ThreadUtils.runOnUiThread {
            // Null params fall back to default StartupParams; every start builds a fresh
            // controller that replaces the previous one.
            val startupParams = params ?: StartupParams()
            controller = WebViewController.create(getContext(), startupParams)
            controller.start(this, startupParams)
        }
    }

    fun stop() {
        ThreadUtils.runOnUiThread {
            controller.stop()
            // Dart receives "#onStop" with an empty map and no reply callback, after the
            // controller stops.
            invokeMethod("#onStop", emptyMap(), null)
        }
    }

    /** The view is gone: its channel stops routing calls here. */
    fun dispose() {
        // Only incoming routing stops; invokeMethod still sends on the channel.
        channel.setMethodCallHandler(null)
    }

    // endregion - local handlers

    // region - Adapters

    fun toChannelResult(r: JsBridgeResult?): MethodChannel.Result? {
        return if (r != null) ChannelResultAdapter(r) else null
    }

    fun toPluginResult(r: MethodChannel.Result?): JsBridgeResult? {
        return if (r != null) PluginResultAdapter(r) else null
    }

    class ChannelResultAdapter(private val result: JsBridgeResult?) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            result?.error(errorCode, errorMessage, errorDetails)
        }

        override fun success(value: Any?) {
            result?.success(value)
        }

        override fun notImplemented() {
            result?.notImplemented()
        }
    }

    class PluginResultAdapter(private val result: MethodChannel.Result?) : JsBridgeResult {
        override fun success(value: Any?) {
            result?.success(value)
        }

        override fun error(errorCode: String?, msg: String?, details: Any?) {
            // MethodChannel.Result needs a non-null error code, so a null code is replaced by an
            // empty string.
            result?.error(errorCode ?: "", msg, details)
        }

        override fun notImplemented() {
            result?.notImplemented()
        }
    }

    // endregion - Adapters
}
