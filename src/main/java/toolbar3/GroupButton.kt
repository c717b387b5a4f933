package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.toolbar.MobileGridButton
import com.tencent.docs.biz.toolbar.view.button.toolbar.PopItemButton

/**
 * groupType comes from the parent group's type; "grid" selects a grid cell, and any other
 * value selects a pop item.
 */
class GroupButton(context: Context, private val groupType: String, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        // Both branches call setButton, so either view receives state updates.
        if (groupType == "grid") {
            val button = MobileGridButton(context, data, createListener())
            setButton(button)
            return button
        } else {
            val button = PopItemButton(context, data, createListener())
            setButton(button)
            return button
        }
    }
}
