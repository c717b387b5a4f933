/*
 * Deprecated toolbar item that converts itself, and recursively its children, into a layout
 * Widget. A detail section, when present, becomes the widget's container page. Otherwise non-empty
 * children are packed into one tag_list group inside a tag page.
 */
package app.toolbar

import app.layout.Group
import app.layout.Page
import app.layout.Widget

@Deprecated("旧版本的panel结构，待前端部署完毕后移除")
class PanelItem(
    var name: String, var type: String
) {
    var icon: String? = null
    var url: String? = null
    var title: String? = null
    var path: String? = null
    var hidden: Boolean = false
    var selectable: Boolean = false
    var collapsed: Boolean = false
    var detail: PanelSection? = null
    var badge: String? = null
    var children: MutableList<PanelItem> = ArrayList()
    var expandable: Boolean = true
    var collapsible: Boolean = true
    var scrollable: Boolean = true
    var tags: MutableList<String> = ArrayList()

    fun toProtocol(): Widget {
        // Any item with children is typed tag_parent, even when a detail section later supplies
        // the container.
        val childType = if (children.isNotEmpty()) "tag_parent" else type
        val widget = Widget(name, childType).apply {
            description = path
            text = url
            visible = expandable
            selected = hidden
            tag = badge
            editable = scrollable
            enabled = collapsible
            required = selectable
            options.addAll(tags)
        }
        val childContainer = detail?.let { section ->
            val panel = section.toProtocol()
            Page(panel.type, "page", "$name-detail", path)
                .apply { groups.addAll(panel.groups) }
        } ?: if (children.isNotEmpty()) {
            Page("linear", "tag", "$name-tags", path).apply {
                val group = Group("tag_list", "")
                // Index 0 because this tag page holds exactly one group.
                group.name = Group.buildName(name, 0)
                children.forEach {
                    val child = it.toProtocol()
                    group.widgets.add(child)
                }
                groups.add(group)
            }
        } else null
        if (childContainer != null) {
            widget.container = childContainer
        }
        return widget
    }
}
