/*
 * Builds and sizes a toolbar row from three widget lists: at most one button on the left, a row of
 * center buttons and separators, and at most one button on the right. setButtons must run first,
 * because it looks up the four container views and stores them in lateinit fields that the resize
 * path reads. Each created view is registered by widget name in a ButtonRegistry, which the popup
 * and keyboard-icon methods later query by name. Center button width is the parent width, minus
 * two dimension resources and a spacing, split across six slots; onOrientationChanged applies the
 * same formula to a new container width.
 */
package toolbar

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.layout.Widget
import com.tencent.docs.R
import com.tencent.docs.biz.toolbar.view.button.square.ToolbarSquareButton
import com.tencent.docs.biz.toolbar.view.button.toolbar.SeparatorButton
import com.tencent.mars.xlog.Log
import kotlin.math.max
import toolbar2.ButtonControllerManager
import toolbar2.ButtonRegistry
import toolbar2.ToolbarButton.ActionCallback

class ButtonLayoutController(
    private val buttonsLayout: LinearLayout,
    private val parentWidth: Int,
    private val buttonHeight: Int,
    private val callback: ActionCallback,
) {
    private val context: Context = buttonsLayout.context
    private lateinit var centerButtonContainer: LinearLayout
    private lateinit var centerButtons: LinearLayout
    private lateinit var leftButtonContainer: LinearLayout
    private lateinit var rightButtonContainer: LinearLayout
    /**
     * Six of these slots hold center buttons (totalSlots - 2), and both width calculations divide
     * by that count.
     */
    private val totalSlots = 8
    private val spacing: Int = context.resources.getDimension(2131165872).toInt()

    /**
     * Starts from a dimension resource and is overwritten in setButtons before any button is
     * created.
     */
    private var buttonWidth: Int = context.resources.getDimension(2131165868).toInt()
    private val registry: ButtonRegistry = ButtonControllerManager()

    /**
     * Weight 0 keeps a positive width fixed, while a width of 0 gets weight 1 so the view
     * stretches over the free space in its LinearLayout; this is how the left and right buttons
     * fill their containers.
     */
    private fun setButtonLayout(view: View, width: Int, height: Int) {
        LinearLayout.LayoutParams(width, height).apply {
            gravity = Gravity.CENTER_VERTICAL
            this.height = height
            this.width = width
        }.also {
            it.weight = if (width > 0) 0.0f else 1.0f
            view.layoutParams = it
        }
    }

    fun setButtons(
        leftItems: List<Widget>?,
        centerItems: List<Widget>?,
        rightItems: List<Widget>?,
    ) {
        leftButtonContainer = buttonsLayout.findViewById<View>(R.id.leftButtons) as LinearLayout
        centerButtonContainer = buttonsLayout.findViewById<View>(R.id.center_button_container) as LinearLayout
        centerButtons = buttonsLayout.findViewById<View>(R.id.buttons_layout) as LinearLayout
        rightButtonContainer = buttonsLayout.findViewById<View>(R.id.rightButtons) as LinearLayout

        val numButtons = totalSlots - 2
        // The width left for the center container after subtracting two dimension resources from
        // the parent width; onOrientationChanged repeats this subtraction.
        val centerWidth = parentWidth - (context.resources.getDimension(2131165870) + context.resources.getDimension(2131165869)).toInt()

        val containerParams = centerButtonContainer.layoutParams as LinearLayout.LayoutParams
        containerParams.weight = numButtons.toFloat()
        containerParams.width = centerWidth

        // Example: centerWidth 1000 px and spacing 40 px give (1000 - 40) / 6 = 160 px per center
        // button; max(..., 1) keeps the divisor at least 1.
        buttonWidth = (centerWidth - spacing) / max(numButtons, 1)

        if (!leftItems.isNullOrEmpty()) {
            val button = ToolbarSquareButton(context, leftItems[0], buttonWidth, callback)
            setButtonLayout(button, 0, buttonHeight)
            // Inserted at index 0 so it sits before any children the left container already has.
            leftButtonContainer.addView(button, 0)
            registry.registerButton(leftItems[0].name, button)
        }

        if (!centerItems.isNullOrEmpty()) {
            for (i in centerItems.indices) {
                // Separator entries get a SeparatorButton with its default layout params and are
                // registered under the name "separator".
                if ("separator" == centerItems[i].name) {
                    val separator = SeparatorButton(context)
                    centerButtons.addView(separator)
                    registry.registerButton(centerItems[i].name, separator)
                } else {
                    val button = ToolbarSquareButton(context, centerItems[i], buttonWidth, callback)
                    // Center buttons get the fixed computed width, so weight 0 applies and they do
                    // not stretch.
                    setButtonLayout(button, buttonWidth, buttonHeight)
                    centerButtons.addView(button)
                    registry.registerButton(centerItems[i].name, button)
                }
            }
        }

        if (!rightItems.isNullOrEmpty()) {
            val button = ToolbarSquareButton(context, rightItems[0], buttonWidth, callback)
            setButtonLayout(button, 0, buttonHeight)
            rightButtonContainer.addView(button)
            registry.registerButton(rightItems[0].name, button)
            // The right container shows only when the first right widget is marked visible; with
            // no right items it is hidden instead.
            rightButtonContainer.visibility = if (rightItems[0].visible) View.VISIBLE else View.GONE
        } else {
            rightButtonContainer.visibility = View.GONE
        }
    }

    /**
     * Requires setButtons to have run, since it reads the lateinit containers; the orientation
     * value only picks the log message, and the new widths come from containerWidth alone.
     */
    fun onOrientationChanged(orientation: Int, containerWidth: Int) {
        // Both orientations size the buttons from the current container width, as setButtons does.
        val numButtons = totalSlots - 2
        // Example: containerWidth 1200, the two dimensions summing to 200 and spacing 40 give
        // (1200 - 200 - 40) / 6 = 160 px.
        val orientedWidth = (containerWidth - (context.resources.getDimension(2131165870) + context.resources.getDimension(2131165869)).toInt() - spacing) / max(numButtons, 1)

        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> Log.d("ToolbarButtonsWrapper", "onGlobalLayout detect orientation landscape, buttonWidth=$orientedWidth")
            Configuration.ORIENTATION_PORTRAIT -> Log.d("ToolbarButtonsWrapper", "onGlobalLayout detect orientation portrait, buttonWidth=$orientedWidth")
        }

        val separatorW = (context.resources.getDimension(2131165870) + context.resources.getDimension(2131165869)).toInt()
        // Matches centerWidth in setButtons, but for the new container width.
        centerButtonContainer.layoutParams.width = containerWidth - separatorW

        val totalButtons = centerButtons.childCount
        for (i in 0 until totalButtons) {
            val child = centerButtons.getChildAt(i)
            // Separators keep their own width; only buttons are resized.
            if (child !is SeparatorButton) {
                child.layoutParams.width = orientedWidth
            }
        }
    }

    /**
     * Anchors the panel to the registered view whose name equals the panel's item id, so that id
     * must be registered because the lookup result is cast to View. Hiding goes through
     * dismissSilently, so the panel's dismiss listener does not report to the callback.
     */
    fun showPopPanel(mobilePopStylePanel: PopupPanel?, show: Boolean) {
        if (mobilePopStylePanel != null) {
            Log.d("ToolbarButtonsWrapper", "MobilePopStylePanel show key $mobilePopStylePanel" + "isShow" + show)
            if (show) {
                if (!mobilePopStylePanel.isShowing) {
                    val btn = registry.getButton(mobilePopStylePanel.getItemId())
                    mobilePopStylePanel.showAt(btn as View)
                }
            } else if (mobilePopStylePanel.isShowing) {
                mobilePopStylePanel.dismissSilently()
            }
        }
    }

    fun updateKeyboardIcon(containerVisible: Boolean, compat: Boolean) {
        // The icon changes only if a ToolbarSquareButton is registered under "keyboard" and the
        // container is visible; compat picks between two drawable resources.
        val keyboardBtn = registry.getButton("keyboard")
        if (keyboardBtn is ToolbarSquareButton && containerVisible) {
            keyboardBtn.setIconBackgroundSrc(
                if (compat) 2131231033
                else 2131231032
            )
        }
    }

    fun removeButtons(buttonItems: List<Widget>) {
        for (widget in buttonItems) {
            // Each widget is handed to the registry's updateState; no view is detached from the
            // layout here.
            registry.updateState(widget)
        }
    }

    companion object ToolbarButtonsCompanion
}
