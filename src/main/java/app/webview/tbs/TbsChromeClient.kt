/*
 * Adapts TBS WebChromeClient callbacks to the app's WebViewController. Progress and title go to
 * its navigator, console messages and JavaScript dialogs to its javascript handler, and
 * geolocation, media and file chooser requests to its requests handler. The handlers for dialogs,
 * geolocation, media and the file chooser report whether they took the event; when they did not,
 * the superclass default runs instead. Permission callbacks translate between web resource names
 * and Android permissions in both directions. The controller is held weakly and read with !!, so a
 * callback after it is collected would throw.
 */
package app.webview.tbs

import android.net.Uri
import jp.Logger2
import app.dorratix.WebPermission
import bridge.callback.ConsoleMessage2
import bridge.callback.JsDialogRequest
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import java.lang.ref.WeakReference
import web.controller.WebViewController

open class TbsChromeClient(
    controller: WebViewController
) : WebChromeClient() {
    private val tag = "TbsChromeClient"

    private val logger = Logger2.create("webutter.tbs.tbsChromeClient")

    /**
     * Held weakly so this client does not keep the controller alive; subclasses read it through
     * controller.
     */
    protected var controllerRef = WeakReference(controller)

    protected val controller
        get() = controllerRef.get()!!

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        controller.navigator.onPageProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A missing title is passed on as an empty string.
        controller.navigator.onPageTitle(title ?: "")
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Null console fields become empty strings and line -1; returning false leaves the default
        // console handling in place.
        controller.javascript.interceptMessage(
            ConsoleMessage2(
                consoleMessage?.message() ?: "",
                consoleMessage?.sourceId() ?: "",
                consoleMessage?.lineNumber() ?: -1
            )
        )
        return false
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissionsCallback?
    ) {
        // Without an origin or a callback there is nothing to answer, so the superclass handles
        // the prompt.
        val v = if (origin == null || callback == null) {
            false
        } else {
            // Location counts as allowed if either the fine or the coarse permission was granted.
            controller.requests.requestPermission(
                WebPermission(
                    origin,
                    arrayListOf(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    )
                ) { grantedPermissions, remember ->
                    callback.invoke(
                        origin,
                        grantedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION) || grantedPermissions.contains(
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        remember
                    )
                }
            )
        }
        if (!v) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // showJsDialog is tried first; the superclass dialog runs only when the javascript handler
        // did not intercept it.
        return showJsDialog(JsDialogRequest.ALERT, url, message, null, result) || super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return showJsDialog(JsDialogRequest.BEFORE_UNLOAD, url, message, null, result) || super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return showJsDialog(JsDialogRequest.CONFIRM, url, message, null, result) || super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return showJsDialog(JsDialogRequest.PROMPT, url, message, defaultValue, result) || super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        var v = false
        if (request != null) {
            val permissions = arrayListOf<String>()
            // Web resource names are mapped to Android permissions; other requested resources are
            // not passed on.
            if (request.resources.contains("android.webkit.resource.VIDEO_CAPTURE")) {
                permissions.add(android.Manifest.permission.CAMERA)
            }
            if (request.resources.contains("android.webkit.resource.AUDIO_CAPTURE")) {
                permissions.add(android.Manifest.permission.RECORD_AUDIO)
            }
            // A null origin is sent as an empty string, and the remember flag is not used for this
            // request type.
            v = controller.requests.requestPermission(
                WebPermission(request.origin?.toString() ?: "", permissions) { grantedPermissions, _ ->
                    if (grantedPermissions.isEmpty()) {
                        // When nothing is granted, the whole request is denied rather than granted
                        // with an empty set.
                        request.deny()
                        return@WebPermission
                    }
                    // Only resources whose permission was granted are returned; for example,
                    // camera allowed and microphone refused grants VIDEO_CAPTURE alone.
                    val resources = arrayListOf<String>()
                    if (grantedPermissions.contains(android.Manifest.permission.CAMERA)) {
                        resources.add("android.webkit.resource.VIDEO_CAPTURE")
                    }
                    if (grantedPermissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
                        resources.add("android.webkit.resource.AUDIO_CAPTURE")
                    }
                    request.grant(resources.toTypedArray())
                }
            )
        }
        if (!v) {
            super.onPermissionRequest(request)
        }
    }

    override fun onShowFileChooser(
        view: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        logger.info("onShowFileChooser params: $params")
        // The TBS params are copied into the app's FileChooserParams. Chosen file strings are
        // parsed as URIs, and a null list reaches the callback as null.
        if (params != null) {
            val v = controller.requests.handleRequest(
                app.dorratix.FileChooserParams(
                    params.mode,
                    params.acceptTypes.toList(),
                    params.title?.toString(),
                    params.filenameHint
                ) { files ->
                    if (callback != null) {
                        callback.onReceiveValue(
                            files?.map { f -> Uri.parse(f) }?.toTypedArray()
                        )
                    }
                }
            )
            // Returning true tells the WebView the chooser was taken, so the callback is answered
            // through the handler's result.
            if (v) {
                return true
            }
        }
        return super.onShowFileChooser(view, callback, params)
    }

    /**
     * Wraps a JavaScript dialog in a JsDialogRequest and returns whether the javascript handler
     * intercepted it. The completion confirms an accepted prompt with the entered value. Otherwise
     * a JsResult callback is confirmed or cancelled according to result.
     */
    private fun showJsDialog(
        type: String,
        url: String?,
        message: String?,
        input: String?,
        callback: Any?,
    ) = controller.javascript.interceptJsInput(
        JsDialogRequest(
            type, url, message, input, callback
        ) { result, value ->
            if (callback != null) {
                if (result && callback is JsPromptResult) {
                    callback.confirm(value)
                } else if (callback is JsResult) {
                    if (result) {
                        callback.confirm()
                    } else {
                        callback.cancel()
                    }
                }
            }
        }
    )
}
