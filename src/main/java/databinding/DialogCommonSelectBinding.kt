/*
 * Finds the select dialog's title, option container and cancel text once, at construction. inflate
 * creates the layout without a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout dialog_common_select. */
class DialogCommonSelectBinding(val root: View) {
    val tvTitle: TextView = root.findViewById<TextView>(R.id.tv_title)!!
    /**
     * Typed as LinearLayout, so children added to it stack in a single line.
     */
    val layoutContent: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_content)!!
    val tvCancel: TextView = root.findViewById<TextView>(R.id.tv_cancel)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogCommonSelectBinding(inflater.inflate(R.layout.dialog_common_select, null, false))
    }
}
