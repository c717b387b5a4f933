/*
 * Models a panel as an ordered list of groups; Page is the panel kind that a Widget's container
 * opens.
 */
package app.layout

/**
 * A style panel: named groups of widgets. [type] is its layout ("linear", "pop", "pages", ...).
 */
open class Panel(@JvmField val type: String, @JvmField val name: String, @JvmField val title: String?) {
    val groups: MutableList<Group> = mutableListOf()

    /** Takes the widgets of [other] in place of the same-named widgets of the same-named groups. */
    fun mergeFrom(other: Panel) {
        for (group in other.groups) {
            // Groups and widgets found only in other are dropped, and the order stays this
            // panel's; for example, mine [a, b] with other's group [b2 named b, c] becomes [a,
            // b2].
            val mine = groups.find { it.name == group.name } ?: continue
            for (widget in group.widgets) {
                val i = mine.widgets.indexOfFirst { it.name == widget.name }
                if (i >= 0) mine.widgets[i] = widget
            }
        }
    }
}

/**
 * A sub-panel that a widget opens: "page" slides in over the panel, "fold" and "tag" show inline.
 */
class Page(type: String, @JvmField val extendType: String, name: String, title: String?) : Panel(type, name, title) {
    /**
     * The "fold" and "tag" kinds give false.
     */
    fun hasPageType(): Boolean = extendType == "page"
}
