/*
 * Builds a ToolbarSwitchButton for "switch" widgets. It registers the button so bind can update
 * its state later.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.toolbar.ToolbarSwitchButton

class SwitchButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val button = ToolbarSwitchButton(context, data, createListener())
        setButton(button)
        return button
    }
}
