/*
 * Holds one group's widgets in order and answers which of them show and whether any opens a
 * sub-page.
 */
package app.layout

/**
 * A row, grid or list of widgets inside a panel.
 */
class Group(@JvmField val type: String, @JvmField val title: String) {
    var name: String = ""
    var span: Int = 4
    val widgets: MutableList<Widget> = mutableListOf()

    val visibleWidgets: List<Widget>
        get() = widgets.filter { it.visible }

    fun hasContainerWidget(): Boolean = widgets.any { it.container != null }

    companion object {
        /**
         * Example: buildName("style", 2) gives "style-2".
         */
        @JvmStatic
        fun buildName(panelName: String, index: Int): String = "$panelName-$index"
    }
}
