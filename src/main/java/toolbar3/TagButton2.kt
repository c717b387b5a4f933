/*
 * Builds a TagButton for widgets of type "tag" and registers it through setButton. The class is
 * marked deprecated.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.toolbar.TagButton

@Deprecated("标签类型将在web中实现")
class TagButton2(context: Context, button: Widget) : ToolbarButton(context, button){

    override fun createButton(): View {
        val button = TagButton(context, data, createListener())
        setButton(button)
        return button
    }
}
