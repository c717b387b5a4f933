/*
 * Passes WebView chrome callbacks on to a WebViewController. Console messages and JavaScript
 * dialogs go to its javascript part, permission and file-chooser requests go to its requests part,
 * and progress and title go to its navigator. For dialogs, permissions and the file chooser, the
 * controller reports whether it took the request, and the platform default runs only when it did
 * not. A lambda carried in each request later answers the WebView's own callback object. The
 * controller is reached through a weak reference that is read with a non-null assertion, so every
 * callback throws once the controller has been collected.
 */
package webview.bridge

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.RequiresApi
import app.dorratix.WebPermission
import bridge.callback.ConsoleMessage2
import bridge.callback.JsDialogRequest
import web.controller.WebViewController
import java.lang.ref.WeakReference

class WebChromeClientImpl(controller: WebViewController) : WebChromeClient() {
    
    /**
     * A weak reference, so this client does not keep the controller alive.
     */
    private var controllerRef = WeakReference(controller)
    
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Null fields become "" and a missing line number becomes -1.
        controller.javascript.interceptMessage(ConsoleMessage2(
            message = consoleMessage?.message() ?: "",
            sourceId = consoleMessage?.sourceId() ?: "",
            lineNumber = consoleMessage?.lineNumber() ?: -1
        ))
        // Returning false reports the message as not consumed by the client.
        return false
    }
    
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Both origin and callback must be non-null; otherwise handled is false and the default
        // prompt runs.
        val handled = if (origin != null && callback != null) {
            // Both fine and coarse location are requested, so a grant of either one is enough for
            // the page.
            val permissions = mutableListOf<String>().apply {
                add(Manifest.permission.ACCESS_FINE_LOCATION)
                add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            
            // Geolocation is allowed if either location permission is in the granted list, and
            // remember is passed as the retain flag; for example, granted [COARSE] with remember
            // false calls invoke(origin, true, false).
            controller.requests.requestPermission(WebPermission(
                origin = origin,
                permissions = permissions,
                block = { granted, remember ->
                    callback.invoke(origin, granted.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                            granted.contains(Manifest.permission.ACCESS_COARSE_LOCATION),
                            remember)
                }
            ))
        } else {
            false
        }
        
        if (!handled) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }
    
    /**
     * The controller gets the first chance at the dialog, and the default handling runs only when
     * it declines.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return showJsDialog(JsDialogRequest.ALERT, url, message, null, result) ||
                super.onJsAlert(view, url, message, result)
    }
    
    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return showJsDialog(JsDialogRequest.BEFORE_UNLOAD, url, message, null, result) ||
                super.onJsAlert(view, url, message, result)
    }
    
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return showJsDialog(JsDialogRequest.CONFIRM, url, message, null, result) ||
                super.onJsAlert(view, url, message, result)
    }
    
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        return showJsDialog(JsDialogRequest.PROMPT, url, message, defaultValue, result) ||
                super.onJsAlert(view, url, message, result)
    }
    
    /**
     * The lint suppression covers PermissionRequest calls, which need API 21.
     */
    @SuppressLint("NewApi")
    override fun onPermissionRequest(request: PermissionRequest?) {
        val handled = if (request != null) {
            val permissions = mutableListOf<String>().apply {
                // Web resources map to Android permissions. Resources other than video and audio
                // capture add nothing, so the list can be empty.
                if (request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                    add(Manifest.permission.CAMERA)
                if (request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
                    add(Manifest.permission.RECORD_AUDIO)
            }
            
            controller.requests.requestPermission(WebPermission(
                origin = request.origin?.toString() ?: "",
                permissions = permissions
            ) { allowed, _ ->
                    if (allowed.isEmpty()) {
                        // An empty allowed list denies the whole request.
                        request.deny()
                    } else {
                        // Only resources whose Android permission was allowed are granted; for
                        // example, a video-and-audio request with allowed [CAMERA] grants only
                        // RESOURCE_VIDEO_CAPTURE.
                        request.grant(mutableListOf<String>().apply {
                            if (allowed.contains(Manifest.permission.CAMERA))
                                add(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                            if (allowed.contains(Manifest.permission.RECORD_AUDIO))
                                add(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                        }.toTypedArray())
                    }
            })
        } else {
            false
        }
        if (!handled)
            super.onPermissionRequest(request)
    }
    
    @RequiresApi(21)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Without chooser parameters, nothing can be forwarded, so the default chooser handles it.
        return if (fileChooserParams == null) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        } else {
            // Copies the platform parameters into the controller's own type. The callback parses
            // each returned string into a Uri, and a null list is passed on as null, which the
            // WebView treats as a cancelled chooser.
            val params = app.dorratix.FileChooserParams(
                mode = fileChooserParams.mode,
                acceptTypes = fileChooserParams.acceptTypes.toList(),
                title = fileChooserParams.title?.toString(),
                filenameHint = fileChooserParams.filenameHint,
                callback = { uris ->
                    filePathCallback?.onReceiveValue(uris?.map(Uri::parse)?.toTypedArray())
                }
            )
            // If the controller does not handle the request, the platform default decides.
            controller.requests.handleRequest(params) || super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }
    
    /**
     * A legacy console overload that applies the same mapping as above, with the line number
     * passed through unchanged.
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceId: String?) {
        controller.javascript.interceptMessage(ConsoleMessage2(
            message = message ?: "",
            sourceId = sourceId ?: "",
            lineNumber = lineNumber
        ))
    }
    
    /**
     * Takes the result as Any so that both JsResult and JsPromptResult fit. On completion, a
     * confirmed prompt passes the user's input; because JsPromptResult extends JsResult, an
     * unconfirmed prompt falls through to the JsResult branch and is cancelled.
     */
    private fun showJsDialog(type: String, url: String?, message: String?, defaultValue: String?, result: Any?): Boolean {
        return controller.javascript.interceptJsInput(JsDialogRequest(
            type = type,
            url = url,
            message = message,
            defaultValue = defaultValue,
            result = result
        ) { confirm, promptInput ->
                if (result != null) {
                    if (confirm && result is JsPromptResult)
                        result.confirm(promptInput)
                    else if (result is JsResult) {
                        if (confirm) result.confirm() else result.cancel()
                    }
                }
        })
    }
    
    /**
     * Throws NullPointerException if the controller has been garbage-collected.
     */
    private val controller: WebViewController get() = controllerRef.get()!!
    
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Forwards the WebView's 0–100 load progress.
        controller.navigator.onPageProgress(newProgress)
    }
    
    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title is forwarded as "".
        controller.navigator.onPageTitle(title ?: "")
    }
}
