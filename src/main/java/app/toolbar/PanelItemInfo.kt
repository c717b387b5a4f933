/*
 * Mutable state of a toolbar item built from a layout Widget through fromProtocol, with fields
 * exposed as plain JVM fields for Java callers.
 */
package app.toolbar

import app.layout.Widget

class PanelItemInfo {
    @JvmField
    var expanded = false

    @JvmField
    var checked = false

    @JvmField
    var icon: String? = null

    @JvmField
    var enabled = true

    @JvmField
    var visible = true

    @JvmField
    var editable = true

    @JvmField
    var label: String = ""

    companion object {
        @JvmStatic
        fun fromProtocol(item: Widget): PanelItemInfo {
            return PanelItemInfo().apply {
                expanded = item.selected
                visible = item.editable
                editable = item.visible
                enabled = item.enabled
                // A null widget text becomes an empty label, so label is never null.
                label = item.text ?: ""
                icon = item.description
                checked = item.required
            }
        }
    }
}
