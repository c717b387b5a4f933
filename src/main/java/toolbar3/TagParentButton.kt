/*
 * Returns an empty View for "tag_parent" widgets. It never calls setButton, so bind has no button
 * to update.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget

@Deprecated("标签类型将在web中实现")
class TagParentButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        return View(context)
    }
}
