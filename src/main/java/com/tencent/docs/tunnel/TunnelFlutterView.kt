/*
 * A Flutter view that decides, per gesture, whether touches go to itself, to a tunnel underneath,
 * or to both. On ACTION_DOWN it resolves a TouchTarget from the tunnel's regions and keeps it in
 * touchMode for the rest of that gesture. Routing applies only while tunnelEnabled is set and some
 * document in the tunnel has a url containing the tunnel's documentId; otherwise the view handles
 * touches normally. In debug mode it shows the current event in an overlay text view.
 */
package com.tencent.docs.tunnel

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.docs.flutter.FlutterTextureView
import com.tencent.docs.flutter.FlutterView

import core.base.flutter.tunnel.TouchTarget
import core.base.flutter.tunnel.Tunnel

import io.flutter.embedding.android.FlutterSurfaceView

class TunnelFlutterView : FlutterView {
    var tunnel: Tunnel? = null
    var tunnelEnabled: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, flutterSurfaceView: FlutterSurfaceView) : super(context, flutterSurfaceView)
    constructor(context: Context, flutterTextureView: FlutterTextureView) : super(context, flutterTextureView)

    /**
     * Size changes that arrive while the view is not VISIBLE are dropped without calling super, so
     * the base view never sees them.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (visibility != View.VISIBLE) return

        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Width in pixels of the strip along a pass-through region's left edge where touches go to
     * both targets.
     */
    private val edgeWidth = 30

    /**
     * Set on ACTION_DOWN and reused for every later event of the same gesture.
     */
    private var touchMode = TouchTarget.SELF
    var debugInfo: TextView? = null
    private var tunnelContainer: View? = null

    fun setTunnelContainer(container: View) {
        tunnelContainer = container
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While no tunnel is set, hasMatchingTunnel returns false and this view handles the
        // event itself.
        if (!tunnelEnabled || !hasMatchingTunnel()) {
            return super.onTouchEvent(event)
        }

        // Only the down event re-resolves the target, so a gesture stays in its starting mode even
        // if it moves across regions.
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchMode = resolveTouchMode(event)
        }
        return when (touchMode) {
            TouchTarget.SELF -> {
                super.onTouchEvent(event)
            }
            TouchTarget.TUNNEL -> {
                showTouchDebugInfo(event)
                // Returning false tells the caller that this view did not consume the event.
                false
            }
            TouchTarget.BOTH -> {
                showTouchDebugInfo(event)
                // The event goes to tunnelContainer first, if one is set, and then to the base
                // view; the method returns the base view's result.
                tunnelContainer?.dispatchTouchEvent(event)
                super.onTouchEvent(event)
            }
        }
    }

    private fun resolveTouchMode(event: MotionEvent): TouchTarget {
        val tunnel = tunnel ?: return TouchTarget.SELF
        if (tunnel.regions().isEmpty()) {
            return TouchTarget.SELF
        }
        val x = event.x
        val y = event.y
        val regions = tunnel.regions()
        // 从最上层的区域开始查找
        for (i in regions.indices.reversed()) {
            val region = regions[i]
            val rect = region.bounds()
            if (rect.contains(x, y)) {
                return when {
                    !region.isPassThrough() -> TouchTarget.SELF
                    x - rect.left < edgeWidth -> TouchTarget.BOTH
                    else -> TouchTarget.TUNNEL
                }
            }
        }
        return TouchTarget.SELF
    }

    private fun showTouchDebugInfo(event: MotionEvent) {
        if (tunnel == null || !tunnel!!.isDebug()) {
            return
        }
        if (debugInfo == null) {
            // The overlay is created once, on first use, and added centered; later calls only
            // update its text.
            debugInfo = TextView(getContext()).apply {
                setBackgroundColor(-16777216)
                setTextColor(-65536)
            }
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            addView(debugInfo, layoutParams)
        }
        debugInfo?.text = "action=${event.action}, x=${event.x}, y=${event.y}"
    }

    private fun hasMatchingTunnel(): Boolean {
        val controller = tunnel ?: return false
        // Returns true for the first document whose url contains the documentId; an empty map
        // gives false.
        for (document in controller.documents().values) {
            if (document.url().contains(controller.documentId())) {
                return true
            }
        }
        return false
    }
}
