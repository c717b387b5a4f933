/*
 * Base class for toolbar group layouts. The static create picks a subclass from the group's type
 * string and links it to the panel as both parent and child. Subclasses supply createContent,
 * which createContainer places under an optional title in a vertical LinearLayout. bind later
 * pushes fresh widget data to the child buttons matched by widget name.
 */
package ui.toolbar

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.layout.Group
import kotlin.jvm.JvmStatic
import delegate.ToolbarDelegate
import toolbar2.CompositeComponent

abstract class GroupComponent(context: Context, group: Group) :
    CompositeComponent<Group>(context, group) {

    override val key: String
        get() = data.name

    override fun bind(groupItem: Group) {
        // A widget whose name matches no child is skipped, so new widgets in groupItem do not
        // create buttons here.
        for (w in groupItem.widgets) {
            val toolbarButton = getChild<app.layout.Widget>(w.name)
            toolbarButton?.bind(w)
        }
    }

    /**
     * 构造内容view
     */
    abstract fun createContent(): View

    fun createContainer(): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // An empty or null title adds no TextView, leaving the content as the only child.
        if (!TextUtils.isEmpty(data.title)) {
            val textView = TextView(context)
            textView.text = data.title
            linearLayout.addView(textView)
        }
        val content = createContent()
        linearLayout.addView(content)
        return linearLayout
    }

    companion object {
        @JvmStatic
        fun create(panel: ToolbarDelegate, group: Group): GroupComponent? {
            var type = panel.context
            var component: GroupComponent? = null
            when (group.type) {
                "row" -> component =
                    RowComponent(type, group)
                "row-line-break" -> component =
                    RowLineBreakComponent(type, group)
                "row-block" -> component =
                    RowBlockComponent(type, group)
                "row-divider" -> component =
                    RowDividerComponent(type, group)
                "grid" -> component =
                    GridComponent(type, group)
                "list" -> component =
                    ListComponent(type, group)
                "tag_list" -> component =
                    TagListComponent(type, group)
            }
            // An unrecognized type leaves component null, so nothing is registered with the panel
            // and the caller gets null.
            if (component != null) {
                component!!.parent = panel
                panel.addChild(component)
            }
            return component
        }
    }
}
