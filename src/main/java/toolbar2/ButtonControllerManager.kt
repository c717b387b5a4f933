/*
 * Maps toolbar button ids to weakly held buttons and pushes each widget's state to the button with
 * the same name. Registration ignores null or empty ids and null buttons, and it replaces any
 * earlier button with that id. Weak references keep the registry from holding buttons alive.
 */
package toolbar2

import com.tencent.mars.xlog.Log
import java.lang.ref.WeakReference
import app.toolbar.PanelItemInfo
import app.layout.Widget

class ButtonControllerManager : ButtonRegistry {

    /**
     * Cleared references are never removed, so an entry can outlive its button.
     */
    private var buttons: MutableMap<String, WeakReference<ToolbarButton>> = mutableMapOf()

    override fun getButton(name: String?): ToolbarButton? {
        return buttons[name]?.get()
    }

    override fun registerButton(buttonId: String?, button: ToolbarButton?) {
        if (!buttonId.isNullOrEmpty() && button != null) {
            buttons[buttonId] = WeakReference(button)
        }
    }


    override fun updateState(widget: Widget?) {
        if (widget == null) {
            return
        }
        // Widgets named "done" never reach a button.
        if (widget.name == "done") {
            return
        }

        // An unknown name returns silently; only a collected button is logged.
        val reference = buttons[widget.name] ?: return
        val button = reference.get()
        if (button == null) {
            Log.d(TAG, "updateToolbarButton error, cannot find button with name:${widget.name}")
            return
        }
        button.setState(PanelItemInfo.fromProtocol(widget))
    }

    companion object {
        private const val TAG = "ButtonControllerManager"

    }
}
