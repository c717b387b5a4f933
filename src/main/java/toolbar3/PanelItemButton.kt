/*
 * Builds a ToolbarPanelItemButton for "listItem" widgets and registers it, passing null as the
 * fourth constructor argument.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.linear.ToolbarPanelItemButton

class PanelItemButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val item = ToolbarPanelItemButton(context, data, createListener(), null)
        setButton(item)
        return item
    }
}
