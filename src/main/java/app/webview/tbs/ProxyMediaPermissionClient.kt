/*
 * Handles TBS extension media permission requests. The resources bitmask is turned into Android
 * camera and microphone permissions and passed to the controller's request handler. The granted
 * set is then turned back into a bitmask for the callback. The controller is held weakly and read
 * with !!, so a request after it is collected would throw.
 */
package app.webview.tbs

import app.dorratix.WebPermission
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback
import java.lang.ref.WeakReference
import web.controller.WebViewController

open class ProxyMediaPermissionClient(
    controller: WebViewController
): ProxyWebChromeClientExtension() {
    private var controllerRef = WeakReference(controller)
    private val controller get() = controllerRef.get()!!

    override fun onPermissionRequest(
        origin: String?,
        resources: Long,
        callback: MediaAccessPermissionsCallback?
    ): Boolean {
        // Example: resources 6 (bits 2 and 4) asks for CAMERA and RECORD_AUDIO; if only CAMERA is
        // granted, the callback receives 2 with the user's remember choice.
        val v = if (origin != null) {
            val permissions = arrayListOf<String>()
            // bit 2: video capture
            if ((resources and 2L) != 0L) {
                permissions.add(android.Manifest.permission.CAMERA)
            }
            // bit 4: audio capture
            if ((resources and 4L) != 0L) {
                permissions.add(android.Manifest.permission.RECORD_AUDIO)
            }
            controller.requests.requestPermission(
                WebPermission(origin, permissions) { granted, remember ->
                    var res = 0L
                    if (granted.contains(android.Manifest.permission.CAMERA)) {
                        res = res or 2L
                    }
                    if (granted.contains(android.Manifest.permission.RECORD_AUDIO)) {
                        res = res or 4L
                    }
                    callback?.invoke(
                        origin,
                        res,
                        remember
                    )
                }
            )
        } else {
            false
        }
        // When the origin is null or requestPermission returns false, the superclass handles the
        // request instead.
        return if (v) true else {
            super.onPermissionRequest(origin, resources, callback)
        }
    }
}
