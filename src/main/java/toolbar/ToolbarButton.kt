/*
 * Hosts a root panel view and sub-panel views inside one parent ViewGroup, each built by a
 * ToolbarDelegate for a Panel or a Page. Events from those delegates come back through
 * handleEvent, which forwards button actions to the ActionCallback and adds, removes or updates
 * sub-panels kept in the entries map. Showing the root panel starts every delegate, while hiding
 * it stops them all and removes the sub-panel views. Sub-panels slide in or out by the parent's
 * width through PanelAnimator.
 */
package toolbar

import android.view.View
import android.view.ViewGroup
import animation.PanelAnimator
import app.layout.Page
import app.layout.Panel
import delegate.ToolbarDelegate
import toolbar2.EventHandler
import toolbar2.ToolbarButton.ActionCallback
import toolbar3.ToolbarButton.ButtonData

class ToolbarButton(
    private val parentView: ViewGroup,
    private val panelItem: Panel,
    private val callback: ActionCallback?,
) : EventHandler {

    @JvmField
    val itemId: String = panelItem.name
    private var delegate: ToolbarDelegate? = null
    /**
     * Sub-panels keyed by item id; removeItem and event type 3 can only reach views whose entries
     * are still here.
     */
    private val entries: MutableMap<String, PanelEntry> = mutableMapOf()
    /**
     * Null when the factory returned no delegate, in which case the show and hide methods return
     * without doing anything.
     */
    private var panelView: View? = null

    init {
        delegate = ToolbarDelegate.factory.create(parentView.context, panelItem, this)
        delegate?.createView()?.let {
            panelView = it
            parentView.addView(it)
        }
    }

    // 0: button action, 1: add sub-panel, 2: remove sub-panel, 3: update sub-panel
    override fun handleEvent(type: Int, event: Any): Boolean {
        // Type 3 does nothing if no sub-panel has that name, and unknown types fall through to the
        // same true result.
        when (type) {
            0 -> {
                val data = event as ButtonData
                callback?.onResult(data.thirdValue, data.firstValue, data.fourthValue, data.secondValue)
            }
            1 -> {
                addItem(event as Page, true)
            }
            2 -> {
                removeItem(event as String, true)
            }
            3 -> {
                val panel = event as Page
                val entry = entries[panel.name]
                entry?.delegate?.updateItem(panel)
            }
        }
        return true
    }

    fun clearPanels() {
        for (entry in entries.values) {
            val view = entry.view
            // Already-detached views are skipped, but every entry is still dropped from the map.
            if (view.parent != null) {
                view.clearAnimation()
                parentView.removeView(view)
            }
        }
        entries.clear()
    }

    fun setPanelVisible(visible: Boolean, offset: Int) {
        val panel = panelView ?: return

        // Stops every delegate and removes all sub-panels before the root panel is hidden.
        dismissAll()

        // false hides the panel at once; true animates it to the offset and leaves it GONE at the
        // end.
        if (!visible) {
            if (panel.visibility != View.GONE) {
                panel.visibility = View.GONE
            }
        } else {
            PanelAnimator(panel)
                .reset()
                .toOffset(offset)
                .setToVisibility(View.GONE)
                .start()
        }
    }

    fun isPanelShowing(): Boolean {
        val view = panelView ?: return false
        return view.visibility == View.VISIBLE
    }

    fun dismissAll() {
        delegate?.onStop()
        for (entry in entries.values) {
            entry.delegate.onStop()
        }
        // Runs after the onStop calls because it empties the map they iterate.
        clearPanels()
    }

    fun resumeAll() {
        delegate?.onStart()
        for (entry in entries.values) {
            entry.delegate.onStart()
        }
    }

    fun removeItem(name: String, animate: Boolean) {
        val width = parentView.width
        val entry = entries[name] ?: return
        // The entry leaves the map at once, before any animation ends, so a second call for the
        // same name returns early.
        entries.remove(name)

        val subView = entry.view
        if (subView.parent != null) {
            if (animate) {
                // Slides the view out by the parent's width and detaches it in the animation's end
                // callback.
                PanelAnimator(subView)
                    .reset()
                    .toOffset(width)
                    .setToVisibility(View.GONE)
                    .onEnd { removeSubPanel(subView) }
                    .start()
            } else {
                subView.clearAnimation()
                parentView.removeView(subView)
            }
        }
    }

    fun addItem(panel: Page, animate: Boolean) {
        val width = parentView.width
        // Returns without change when the factory yields no delegate.
        val delegate = ToolbarDelegate.factory.create(parentView.context, panel, this) ?: return

        val view = delegate.createView()
        val entry = PanelEntry(delegate, view)
        entries[delegate.getItemId()] = entry
        parentView.addView(view)

        if (animate) {
            // Slides the new view in from the parent's width; without animation it simply appears
            // as added.
            PanelAnimator(view)
                .reset()
                .fromOffset(width)
                .setToVisibility(View.VISIBLE)
                .start()
        }
    }

    fun showPanel(visible: Boolean, offset: Int) {
        val panel = panelView ?: return

        // Restarts every delegate before the panel is shown.
        resumeAll()
        // false shows the panel at once on top of its siblings; true slides it in from the offset.
        if (!visible) {
            if (panel.visibility != View.VISIBLE) {
                panel.bringToFront()
                panel.visibility = View.VISIBLE
            }
        } else {
            PanelAnimator(panel)
                .reset()
                .fromOffset(offset)
                .setToVisibility(View.VISIBLE)
                .start()
        }
    }

    fun updateItem(item: Panel) {
        // Merges the update into the stored Panel first, then lets the root delegate refresh its
        // view.
        panelItem.mergeFrom(item)
        delegate?.updateItem(item)
    }

    private fun removeSubPanel(subView: View) {
        subView.clearAnimation()
        parentView.removeView(subView)
    }

    /**
     * Keeps each sub-panel's delegate together with its view so both can be stopped, started and
     * detached together.
     */
    class PanelEntry(
        val delegate: ToolbarDelegate,
        val view: View,
    )
}
