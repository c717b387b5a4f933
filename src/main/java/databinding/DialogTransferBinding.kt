/*
 * Finds the transfer dialog's three text views, for the session language, the session duration and
 * the AI transfer entry, once at construction. inflate uses no parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout dialog_transfer. */
class DialogTransferBinding(val root: View) {
    val sessionLanguage: TextView = root.findViewById<TextView>(R.id.session_language)!!
    val sessionDuration: TextView = root.findViewById<TextView>(R.id.session_duration)!!
    val tvAiTransfer: TextView = root.findViewById<TextView>(R.id.tv_ai_transfer)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogTransferBinding(inflater.inflate(R.layout.dialog_transfer, null, false))
    }
}
