/*
 * Detects the soft keyboard opening and closing by watching the height of the root view's visible
 * window frame on every global layout pass, then notifies each listener in listeners. Constructing
 * the helper registers it with the view tree, so callers only need to add listeners.
 */
package com.evrovan.iot.voice.doc.ex

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.evrovan.iot.voice.doc.log.Logger
import java.util.LinkedList

class SoftKeyboardStateHelper(@JvmField val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    @JvmField
    val listeners: MutableList<SoftKeyboardStateListener> = LinkedList()
    @JvmField
    var lastVisibleHeight = 0

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val visibleDisplayFrameRect = Rect()
        // 获得root view窗口区域
        rootView.getWindowVisibleDisplayFrame(visibleDisplayFrameRect)
        val visibleHeight = visibleDisplayFrameRect.height()
        // Zero means no baseline yet, so the first layout pass only records the height and reports
        // nothing.
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight
            return
        }
        if (lastVisibleHeight == visibleHeight) {
            return
        }
        // Example: a baseline of 1920 and a visible height of 1100 give a shrink of 820, which is
        // over 200, so listeners get 820 as the keyboard height. Changes of 200 or less leave the
        // baseline as it is.
        if (lastVisibleHeight - visibleHeight > 200) {
            run {
                Logger.d("onSoftKeyboardOpened, visibleHeight:$visibleHeight")
                // 键盘可见
                val keyboardHeight = lastVisibleHeight - visibleHeight
                for (listener in listeners) {
                    listener.onSoftKeyboardOpened(keyboardHeight)
                }
            }
            lastVisibleHeight = visibleHeight
        } else if (visibleHeight - lastVisibleHeight > 200) {
            run {
                // 键盘不可见
                for (listener in listeners) {
                    listener.onSoftKeyboardClosed()
                }
            }
            lastVisibleHeight = visibleHeight
        }
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)
        fun onSoftKeyboardClosed()
    }
}
