/*
 * Holds one embedded view's id, stub and container; the real view is attached later, once Flutter
 * supplies its data.
 */
package sheet.embed

import android.view.View
import android.widget.FrameLayout

class EmbeddedViewEntry(
    val id: Int,
    val stub: BaseEmbeddedView,
    val container: FrameLayout,
) {

    /**
     * Left out of equals and hashCode, so setting it after the entry is stored does not change the
     * entry's identity.
     */
    var view: View? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbeddedViewEntry) return false

        if (id != other.id) return false
        if (stub != other.stub) return false
        if (container != other.container) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + stub.hashCode()
        result = 31 * result + container.hashCode()
        return result
    }

    override fun toString(): String {
        return "SheetEmbeddedViewEntry(id=$id, stub=$stub, container=$container)"
    }
}
