/*
 * A PopupWindow whose content view comes from a ToolbarDelegate built for one Panel, measured once
 * at construction and shown above an anchor view. Button events from the delegate arrive through
 * handleEvent and are forwarded to the ActionCallback, and so is a dismissal unless
 * dismissSilently started it. showAt clears that silent flag, so after each showing the next
 * ordinary dismissal is reported again.
 */
package toolbar

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import app.layout.Panel
import delegate.ToolbarDelegate
import toolbar2.EventHandler
import toolbar2.ToolbarButton.ActionCallback
import toolbar3.ToolbarButton.ButtonData
import util.DimensionUtil

class PopupPanel(
    context: Context,
    panelItem: Panel,
    private val callback: ActionCallback?,
) : PopupWindow(context), EventHandler {

    /**
     * Set by dismissSilently just before dismiss() and read by the dismiss listener to skip the
     * callback.
     */
    @Volatile
    private var dismissing = false
    private val itemId: String = panelItem.name
    private var offsetX = 0
    private var offsetY = 0
    private var screenWidth = 0

    /**
     * The content's natural size, filled by measureContent and used by showAt to place the window.
     */
    @JvmField
    var width = 0

    @JvmField
    var height = 0

    init {
        Log.d("PopPanelWrapper", "ToolbarPopItemButton init:")
        val delegate = ToolbarDelegate.factory.create(context, panelItem, this)
        // Without a delegate there is no content, so the window is dismissed right away.
        if (delegate != null) {
            val view = delegate.createView()
            contentView = view
            measureContent(context, view)
            applyStyle(context)
            setDismissListener()
        } else {
            dismiss()
        }
    }

    override fun handleEvent(type: Int, event: Any): Boolean {
        // Only type 0 is acted on, and its ButtonData fields reach the callback in third, first,
        // fourth, second order; every type returns true.
        if (type == 0) {
            val data = event as ButtonData
            callback?.onResult(data.thirdValue, data.firstValue, data.fourthValue, data.secondValue)
        }
        return true
    }

    fun dismissSilently() {
        dismissing = true
        dismiss()
    }

    private fun measureContent(context: Context, view: View) {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the result is the view's natural size
        // with no parent limit.
        view.measure(0, 0)
        height = view.measuredHeight
        width = view.measuredWidth

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenWidth = wm.getDefaultDisplay().getWidth()
    }

    private fun applyStyle(context: Context) {
        setOutsideTouchable(true)
        animationStyle = 2131755264
        setBackgroundDrawable(context.getResources().getDrawable(2131100430))
    }

    // Reports the dismissal to the callback unless it came from dismissSilently()
    private fun setDismissListener() {
        this.setOnDismissListener {
            if (!dismissing) {
                callback?.onResult(itemId, "", "button", null)
            }
        }
    }

    fun showAt(parent: View) {
        dismissing = false
        val pos = IntArray(2)
        parent.getLocationOnScreen(pos)

        var x = pos[0]
        val y = pos[1]
        val padding = DimensionUtil.dpToPx(parent.context, 8.0f)

        // Shift left when the popup would run past the screen's right edge
        if (width + x - screenWidth >= padding) {
            // Example: screenWidth 1080, width 400, x 800 and padding 24 give 400 + 800 - 1080 =
            // 120 >= 24, so x becomes 1080 - 400 - 24 = 656.
            x = (screenWidth - width) - padding
        }

        offsetX = x
        // Puts the window's top a padding above the anchor's top minus the popup height, so the
        // popup sits over the anchor.
        offsetY = (y - height) - padding
        showAtLocation(parent, Gravity.TOP or Gravity.LEFT, offsetX, offsetY)
    }

    fun getItemId(): String = itemId

    companion object PopPanelCompanion
}
