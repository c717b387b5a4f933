/*
 * Registers a global-layout listener on contentView's tree at construction and keeps it until
 * dismiss, so dismiss must be called when the owner goes away. Each layout computes the height
 * below the visible frame and notifies only when the shown or hidden state changes.
 */
package app.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the soft keyboard of the window that holds contentView: on each layout it compares the
 * visible height with the container's height and reports (visible, keyboardHeight, visibleHeight,
 * screenHeight) when the keyboard appears or goes. A covered height above minHeight counts as a
 * keyboard.
 */
class DocxPopup(
    private val container: View,
    private val minHeight: Int = 0,
    private val listener: (Boolean, Int, Int, Int) -> Unit,
    private val contentView: View,
) {
    private var visible = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        contentView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = container.rootView.height
        // Example: a 2400 px root whose visible frame ends at 1600 gives 800, which counts as
        // shown with minHeight 0; a covered height not above minHeight counts as hidden.
        val keyboardHeight = screenHeight - frame.bottom
        val nowVisible = keyboardHeight > minHeight
        if (nowVisible != visible) {
            visible = nowVisible
            // The keyboard height is reported as 0 when hidden, so the listener gets no stale
            // value.
            listener(nowVisible, if (nowVisible) keyboardHeight else 0, frame.height(), screenHeight)
        }
    }

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun dismiss() {
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
