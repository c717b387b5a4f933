/*
 * Builds a ToolbarPanelButton for "linebutton" widgets. It registers the button so that bind can
 * refresh its state.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.linear.ToolbarPanelButton

class PanelButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val button = ToolbarPanelButton(context, data, createListener())
        setButton(button)
        return button
    }
}
