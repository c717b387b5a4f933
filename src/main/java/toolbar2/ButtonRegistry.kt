/*
 * Contract for name-based button lookup and widget-driven state updates.
 */
package toolbar2

import app.layout.Widget

interface ButtonRegistry {

    fun getButton(name: String?): ToolbarButton?

    fun registerButton(buttonId: String?, button: ToolbarButton?)

    fun updateState(widget: Widget?)

}
