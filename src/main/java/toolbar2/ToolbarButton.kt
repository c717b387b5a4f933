/*
 * Button driven by PanelItemInfo state; ActionCallback reports results as four nullable strings.
 */
package toolbar2

import app.toolbar.PanelItemInfo

interface ToolbarButton {
    fun setState(item: PanelItemInfo)
    interface ActionCallback {
        fun onResult(resultCode: String?, message: String?, data: String?, extra: String?)
    }
}
