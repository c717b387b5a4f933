/*
 * Holds one control's state in mutable fields, which are exposed to Java directly through
 * JvmField.
 */
package app.layout

/**
 * One control of a toolbar panel (V2 model), as the page's toolbar JSON describes it.
 */
class Widget(@JvmField var name: String, @JvmField var type: String) {
    @JvmField var description: String? = null
    @JvmField var text: String? = null
    /**
     * Group.visibleWidgets filters on visible, and Group.hasContainerWidget checks container.
     */
    @JvmField var visible: Boolean = true
    @JvmField var selected: Boolean = false
    @JvmField var tag: String? = null
    @JvmField var editable: Boolean = true
    @JvmField var enabled: Boolean = true
    @JvmField var required: Boolean = false
    /**
     * This is a fixed list object: options are added to it, never replaced.
     */
    @JvmField val options: MutableList<String> = mutableListOf()

    /** The sub-page this widget opens or folds out, if any. */
    @JvmField var container: Page? = null
}
