/*
 * Turns a Panel into views and passes its events on. createView wraps createContentView, which
 * holds one GroupComponent container per group, in a white layout with a scroll area. bind,
 * bindPage and updateItem later rebind those groups by name. handleEvent hands every event
 * unchanged to the EventHandler given at construction.
 */
package delegate

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.layout.Page
import app.layout.Panel
import toolbar2.CompositeComponent
import toolbar2.EventHandler
import ui.toolbar.GroupComponent

/**
 * Builds the view of a panel or page from its groups and hands the events of its buttons to the
 * handler that asked for it.
 */
class ToolbarDelegate(context: Context, panel: Panel, private val handler: EventHandler) :
    CompositeComponent<Panel>(context, panel) {

    /**
     * key and getItemId both come from the panel's name, so two panels with one name share a key.
     */
    override val key: String
        get() = data.name

    fun getItemId(): String = data.name

    override fun handleEvent(type: Int, event: Any): Boolean = handler.handleEvent(type, event)

    override fun bind(data: Panel) = updateItem(data)

    /** A slide-in page gets a title row that takes it away again (event 2). */
    fun createView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        val panel = data
        // A plain Panel, or a Page without a page type, shows only the scrolling content.
        if (panel is Page && panel.hasPageType()) {
            val title = TextView(context)
            title.text = "‹ " + (panel.title ?: "")
            title.setOnClickListener { handler.handleEvent(2, panel.name) }
            layout.addView(title)
        }
        val scroll = ScrollView(context)
        scroll.addView(createContentView())
        layout.addView(scroll)
        return layout
    }

    fun createContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        for (group in data.groups) {
            // A group for which create returns null adds no container; the rest keep their list
            // order.
            GroupComponent.create(this, group)?.let { layout.addView(it.createContainer()) }
        }
        return layout
    }

    fun updateItem(panel: Panel) {
        // Groups are matched to children by name. A group with no GroupComponent of that name is
        // skipped, and no new views are built here.
        for (group in panel.groups) {
            (children[group.name] as? GroupComponent)?.bind(group)
        }
    }

    fun bindPage(page: Page) = updateItem(page)

    class Factory {
        fun create(context: Context, panel: Panel, handler: EventHandler): ToolbarDelegate? =
            ToolbarDelegate(context, panel, handler)
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
