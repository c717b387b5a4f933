/*
 * Deprecated panel description that turns its item groups into a protocol Panel, mapping its type
 * to a layout name and to a group type.
 */
package app.toolbar

import app.layout.Group
import app.layout.Panel
import kotlin.math.max

@Deprecated("旧版本的panel结构，待前端部署完毕后移除")
open class PanelSection {
    companion object {}
    lateinit var name: String
    lateinit var type: String
    var groups: MutableList<List<PanelItem>> = arrayListOf()

    /**
     * Unknown types pass through unchanged, and the grid split below tests this mapped value, not
     * the raw type.
     */
    val listType: String
        get() = when (type) {
            "linear" -> "row"
            "pop" -> "list"
            "grid" -> "grid"
            "list" -> "list"
            else -> type
        }

    val layoutName: String
        get() = when (type) {
            "grid" -> "pages"
            "pop" -> "pop"
            else -> "linear"
        }

    fun toProtocol(): Panel {
        val panel = Panel(layoutName, name, "")
        val type = listType
        groups.forEach { group ->
            // grid 类型按每页 8 个拆分为多页
            val groups = if (type == "grid") {
                val lastPage = max(group.size - 1, 0) / 8
                val n = lastPage + 1
                (0 until n).map {
                    if (it == n - 1)
                        group.subList(it * 8, group.size)
                    else group.subList(it * 8, it * 8 + 8)
                }
            } else listOf(group)
            groups.forEach { list ->
                val grp = Group(type, "")
                // Passes the count of groups already added, so the indexes keep counting across
                // every source group and page.
                grp.name = Group.buildName(panel.name, panel.groups.size)
                list.forEach { item ->
                    val widget = item.toProtocol()
                    grp.widgets.add(widget)
                }
                panel.groups.add(grp)
            }
        }
        return panel
    }
}
