/*
 * Finds the edit dialog's title, text field, two buttons and vertical divider when the binding is
 * built; any missing id throws at that point.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout dialog_common_edit. */
class DialogCommonEditBinding(val root: View) {
    val tvTitle: TextView = root.findViewById<TextView>(R.id.tvTitle)!!
    val etContent: EditText = root.findViewById<EditText>(R.id.etContent)!!
    val btnPositive: Button = root.findViewById<Button>(R.id.btnPositive)!!
    val btnNegative: Button = root.findViewById<Button>(R.id.btnNegative)!!
    /**
     * lineVertical is typed as a plain View, so any view class with this id fits.
     */
    val lineVertical: View = root.findViewById<View>(R.id.lineVertical)!!

    companion object {
        /**
         * Uses the same two-argument inflate with no parent as the common dialog.
         */
        fun inflate(inflater: LayoutInflater) = DialogCommonEditBinding(inflater.inflate(R.layout.dialog_common_edit, null))
    }
}
