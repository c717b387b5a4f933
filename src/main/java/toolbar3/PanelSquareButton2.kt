/*
 * Builds a PanelSquareButton for widgets of type "button". It registers the button so state
 * updates from bind reach it.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.square.PanelSquareButton

class PanelSquareButton2(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val button = PanelSquareButton(context, data, createListener())
        setButton(button)
        return button
    }
}
