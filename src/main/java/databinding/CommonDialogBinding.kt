/*
 * Finds the dialog's title, message and two buttons once, at construction; a missing id throws.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout common_dialog. */
class CommonDialogBinding(val root: View) {
    val tvTitle: TextView = root.findViewById<TextView>(R.id.tvTitle)!!
    val tvMessage: TextView = root.findViewById<TextView>(R.id.tvMessage)!!
    val btnPositive: Button = root.findViewById<Button>(R.id.btnPositive)!!
    val btnNegative: Button = root.findViewById<Button>(R.id.btnNegative)!!

    companion object {
        /**
         * The two-argument inflate with a null parent does not attach, which is the same as
         * passing false.
         */
        fun inflate(inflater: LayoutInflater) = CommonDialogBinding(inflater.inflate(R.layout.common_dialog, null))
    }
}
