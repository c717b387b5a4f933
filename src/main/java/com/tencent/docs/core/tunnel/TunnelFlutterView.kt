/*
 * Hosts Flutter content while letting touches reach a native tunnel container. It decides once per
 * gesture whether touches go to Flutter, to the container, or to both. On each ACTION_DOWN,
 * resolveTouchRoute hit-tests the tunnel frames and stores the result in touchRoute, and
 * onTouchEvent applies that route to every later event of the gesture. Routing only happens when
 * tunnelEnabled is set and an entity on the current page is visible.
 */
package com.tencent.docs.core.tunnel

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import app.tunnel.TouchRoute
import app.tunnel.TunnelManager

class TunnelFlutterView : FlutterView {

    /**
     * Receives a copy of edge touches under the BOTH route; while it is unset, those touches go
     * only to Flutter.
     */
    private var tunnelContainer: View? = null
    private var debugText: TextView? = null
    var tunnel: TunnelManager? = null
    // Touches this close to an entry's left edge go to both the tunnel container and Flutter
    private val edgeWidth = 30
    /**
     * Route decided at the last ACTION_DOWN and reused until the next one, so a gesture keeps one
     * target throughout.
     */
    private var touchRoute: TouchRoute = TouchRoute.SELF
    var tunnelEnabled: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, flutterSurfaceView: FlutterSurfaceView) :
            super(context, flutterSurfaceView)

    constructor(context: Context, flutterTextureView: FlutterTextureView) :
            super(context, flutterTextureView)

    fun setTunnelContainer(container: View) {
        tunnelContainer = container
    }

    /**
     * With no manager attached, this is false and every touch falls through to Flutter.
     */
    private fun hasVisibleTunnelEntry(): Boolean {
        val tunnel = this@TunnelFlutterView.tunnel ?: return false
        return tunnel.entities.values.any {
            it.page?.contains(tunnel.currentPage) == true &&
                    it.view.visibility == View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!tunnelEnabled || !hasVisibleTunnelEntry()) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchRoute = resolveTouchRoute(event)
        }
        return when (touchRoute) {
            TouchRoute.SELF -> super.onTouchEvent(event)
            TouchRoute.TUNNEL -> {
                showDebugInfo(event)
                // Returning false leaves the event unconsumed, so the parent can deliver it to
                // views behind this one.
                return false
            }
            TouchRoute.BOTH -> {
                showDebugInfo(event)
                // The container sees the event first, and Flutter still handles it afterwards.
                tunnelContainer?.dispatchTouchEvent(event)
                return super.onTouchEvent(event)
            }
        }
    }

    private fun resolveTouchRoute(event: MotionEvent): TouchRoute {
        val tunnel = this@TunnelFlutterView.tunnel ?: return TouchRoute.SELF
        if (tunnel.tunnelInfos.isEmpty()) return TouchRoute.SELF
        val x = event.x
        val y = event.y
        // Frames are scanned from the end of the list back, so later entries win where frames
        // overlap; the first matching frame that is not a tunnel stops the search with SELF.
        for (index in tunnel.tunnelInfos.indices.reversed()) {
            val tunnelInfo = tunnel.tunnelInfos[index]
            if (!tunnelInfo.hitTestFrame.contains(x, y)) {
                continue
            }
            if (!tunnelInfo.isTunnel) {
                return TouchRoute.SELF
            }
            val entity = tunnel.entities[tunnelInfo.key] ?: return TouchRoute.SELF
            // A hidden entity, one on another page, or one with disallowIntercept set is skipped
            // so a lower frame can still claim the point.
            if (!(entity.view.visibility == View.VISIBLE
                            && entity.page == tunnel.currentPage
                            && !entity.disallowIntercept)) {
                continue
            }
            // With hitTestFrame.left 100 and edgeWidth 30, a touch at x 120 gives 20 and routes to
            // BOTH, while x 140 gives 40 and routes to TUNNEL.
            val localPoint = x - tunnelInfo.hitTestFrame.left
            if (localPoint < edgeWidth) {
                return TouchRoute.BOTH
            }
            return TouchRoute.TUNNEL
        }
        return TouchRoute.SELF
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Size changes that arrive while this view is not VISIBLE are dropped without calling the
        // FlutterView handler.
        if (visibility != VISIBLE) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    private fun showDebugInfo(event: MotionEvent) {
        if (tunnel?.debugShowTouchPoint != true) return
        // The debug label is created and added, centred, once, then reused for later events.
        if (debugText == null) {
            debugText = TextView(context).apply {
                setBackgroundColor(android.graphics.Color.BLACK)
                setTextColor(android.graphics.Color.RED)
            }
            addView(debugText, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER

            })
        }
        debugText?.apply {
            text = "action=${event.action}, x=${event.x}, y=${event.y}"
        }
    }
}
