/*
 * Shows a draggable overlay window with device and process memory figures and refreshes them while
 * the service runs. onCreate inflates the layout, adds it to the WindowManager with overlay
 * parameters, attaches touch dragging and starts the refresh loop. updateMemoryInfo fills the four
 * text views and reposts itself on the main handler every 500 ms. onDestroy removes the view,
 * cancels the pending refresh and clears the running flag. The touch handler edits
 * floatViewLayoutParams in place and pushes it back with updateViewLayout, and startFloatingWindow
 * launches the service only when overlay drawing is permitted.
 */
package com.tencent.tdocsdk.debug

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor
import com.tencent.tdocsdk.R
import numeric.PixelConverter
import offline.AppRuntime
import offline.DeviceMetrics
import kotlin.math.abs

class FloatingDebugWindow : Service() {
    /**
     * Raw screen coordinates where the current gesture went down; together with lastX and lastY
     * they decide when dragging may start.
     */
    private var downX = 0

    private var downY = 0

    /**
     * Raw coordinates of the most recent event, used to work out the offset each move applies to
     * the window.
     */
    private var lastX = 0

    private var lastY = 0

    private lateinit var floatViewLayoutParams: WindowManager.LayoutParams

    private lateinit var totalMemoryTextView: TextView

    private lateinit var deviceAvailableMemoryTextView: TextView

    private lateinit var memoryUsedTextView: TextView

    private lateinit var appAvailableMemoryTextView: TextView

    private lateinit var floatingWindow: View

    // Drags the overlay once the pointer has moved far enough from where it went down.
    private fun onTouch(view: View, event: MotionEvent): Boolean {
        val p = floatViewLayoutParams
        val closeThreshold = 5
        // These deltas read lastX and lastY before this event updates them, so they measure travel
        // only up to the previous event. Example: down at x=100, then moves to 103 and 106 give
        // deltas 0 and 3, so the window stays put; the move to 109 sees 6 ≥ 5 and shifts it by
        // only 3, so motion before the threshold is never applied.
        val deltaX = lastX - downX
        val deltaY = lastY - downY

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                downX = lastX
                downY = lastY
                false
            }
            MotionEvent.ACTION_MOVE -> {
                val changeX = event.rawX.toInt() - lastX
                val changeY = event.rawY.toInt() - lastY
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                if (abs(deltaX) >= closeThreshold || abs(deltaY) >= closeThreshold) {
                    // Multi-pointer moves still update lastX and lastY but leave the window where
                    // it is.
                    if (event.pointerCount == 1) {
                        p.x += changeX
                        p.y += changeY
                        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
                        wm.updateViewLayout(floatingWindow, p)
                        return true
                    }
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> false
            else -> false
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        floatingWindow = LayoutInflater.from(this).inflate(R.layout.debug_floating_window, null)
        totalMemoryTextView = floatingWindow.findViewById<View>(R.id.device_total) as TextView
        deviceAvailableMemoryTextView = floatingWindow.findViewById<View>(R.id.device_available) as TextView
        memoryUsedTextView = floatingWindow.findViewById<View>(R.id.used) as TextView
        appAvailableMemoryTextView = floatingWindow.findViewById<View>(R.id.app_available) as TextView
        floatViewLayoutParams = WindowManager.LayoutParams().apply {
            format = PixelFormat.TRANSLUCENT
            // FLAG_NOT_FOCUSABLE keeps key input with the window underneath the overlay.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // TYPE_APPLICATION_OVERLAY is required from API 26 on, and TYPE_PHONE is used on older
            // releases.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(floatingWindow, floatViewLayoutParams)
        floatingWindow.setOnTouchListener(this::onTouch)
        updateMemoryInfo()
    }

    /**
     * A single Runnable instance, so the removeCallbacks call in onDestroy matches what was
     * posted.
     */
    private val updateTask = Runnable { updateMemoryInfo() }

    fun updateMemoryInfo() {
        val metrics = DeviceMetrics
        val totalDeviceMemoryMB = metrics.getTotalMemory() / 1024 / 1024
        totalMemoryTextView.text = "deviceTotal:$totalDeviceMemoryMB"
        val availableMB = metrics.getAvailableSystemMemory() / 1024 / 1024
        deviceAvailableMemoryTextView.text = "deviceAvailable:$availableMB"
        val usedMB = metrics.getProcessMemoryUsage() / 1024
        memoryUsedTextView.text = "appUsed:$usedMB"
        // freeMemory returns bytes, and float division keeps the fraction before it is passed to
        // PixelConverter.format.
        val appAvailableMB = Runtime.getRuntime().freeMemory().toFloat() / 1024 / 1024
        appAvailableMemoryTextView.text = "appAvailable:" + PixelConverter.format(appAvailableMB)
        // This reschedules itself every 500 ms until onDestroy cancels it.
        AppRuntime.mainHandler.postDelayed(updateTask, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        val service = getSystemService(WINDOW_SERVICE) as WindowManager
        service.removeViewImmediate(floatingWindow)
        // Without removeCallbacks the loop would keep reposting itself and keep writing to the
        // removed views.
        AppRuntime.mainHandler.removeCallbacks(updateTask)
        running = false
    }

    companion object {

        /**
         * Volatile, so threads calling isRunning see the value last written by onCreate or
         * onDestroy.
         */
        @Volatile
        private var running = false
        fun isRunning(): Boolean {
            return running
        }

        /**
         * canDrawOverlays exists only from API 23. Without the overlay permission the call does
         * nothing and reports nothing.
         */
        @RequiresApi(Build.VERSION_CODES.M)
        fun startFloatingWindow(context: Context) {
            if (Settings.canDrawOverlays(context)) {
                RelationBootMonitor.startService(context, Intent(context, FloatingDebugWindow::class.java))
            }
        }

    }
}
