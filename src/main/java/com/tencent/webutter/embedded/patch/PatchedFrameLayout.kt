/*
 * Forwards keyboard input for a focused child view through this layout and maps that child's
 * context to this layout in Flutter's PlatformViewsController. In requestChildFocus, the layout
 * saves a weak reference to the newly focused view, removes the previous view's context from the
 * map and adds the new one. It then posts a focus-change callback to the UI thread when the
 * focused view changed. onCreateInputConnection and checkInputConnectionProxy read the same
 * reference, so the input method connects to that child. The map is a private field reached by
 * reflection; any failure there is logged and does not stop the focus change.
 */
package com.tencent.webutter.embedded.patch

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import app.webview.PluginHolder
import io.flutter.plugin.platform.PlatformViewsController
import java.lang.ref.WeakReference
import java.util.HashMap
import jp.Logger2
import util.ThreadUtils

/**
 * Container that forwards input connections to its focused child and
 * registers the child's context in Flutter's platform view registry.
 */
@SuppressLint("ViewConstructor")
class PatchedFrameLayout(context: Context) : FrameLayout(context) {

    val trace = Logger2.create("webutter.patched.container")
    /**
     * Weak, so a detached child is not kept alive; while it is empty, input calls fall back to the
     * plain FrameLayout behaviour.
     */
    private var focusedView = WeakReference<View?>(null)

    // Maps the given context to this layout in the platform views controller via reflection
    fun registerInputContext(context: Context) {
        try {
            // Entries keyed by this layout's own context are never added or removed by these
            // methods.
            if (context != this.context) {
                val field = PlatformViewsController::class.java.getDeclaredField(
                    "contextToPlatformView"
                )
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST") val map = field.get(
                    PluginHolder.flutterEngine.platformViewsController
                ) as HashMap<Context, View>
                // An existing entry for the same context is replaced by this layout.
                map[context] = this
                trace.info("register input context: $context")
            }
        } catch (ignored: Throwable) {
            trace.warn("register input context failed: $context")
        }
    }

    fun registerInputView(view: View) {
        registerInputContext(view.context)
    }

    fun unregisterInputContext(context: Context) {
        try {
            if (context != this.context) {
                val field = PlatformViewsController::class.java.getDeclaredField(
                    "contextToPlatformView"
                )
                field.isAccessible = true
                @Suppress("UNCHECKED_CAST") val map = field.get(
                    PluginHolder.flutterEngine.platformViewsController
                ) as HashMap<Context, View>
                // Removing a context that is not in the map does nothing.
                map.remove(context)
                trace.info("unregister input context: $context")
            }
        } catch (ignored: Throwable) {
            trace.info("unregister input context failed: $context")
        }
    }

    override fun checkInputConnectionProxy(view: View?): Boolean {
        trace.info("checkInputConnectionProxy: $view")
        // A null view also matches when no child is tracked or the weak reference has been
        // cleared.
        return focusedView.get() == view || super.checkInputConnectionProxy(view)
    }

    fun unregisterInputView(view: View) {
        unregisterInputContext(view.context)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        trace.info("onCreateInputConnection: $outAttrs")
        val view = focusedView.get()
        return if (view != null) {
            // Whatever the child returns, including null, is passed back unchanged.
            view.onCreateInputConnection(outAttrs)
        } else {
            super.onCreateInputConnection(outAttrs)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        trace.info("requestChildFocus: $focused")
        super.requestChildFocus(child, focused)
        val previousFocus = focusedView.get()
        // Read before the reference is replaced, so the listener gets false when focus moved to no
        // child.
        val hasFocus = focused != null
        focusedView = WeakReference(focused)
        // Unregistration runs before registration, so a new focus that shares the previous one's
        // context keeps the entry.
        previousFocus?.let { unregisterInputView(it) }
        focused?.let { registerInputView(it) }
        // If the same view gets focus again, no callback is posted. If the previous view has been
        // collected, previousFocus is null and the callback fires.
        if (previousFocus != focused) {
            // The listener is read when the posted block runs, not when it is posted.
            ThreadUtils.runOnUiThread {
                onFocusChangeListener?.onFocusChange(this, hasFocus)
            }
        }
    }
}
