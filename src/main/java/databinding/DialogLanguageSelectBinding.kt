/*
 * Finds the language dialog's container and its RecyclerView of languages when the binding is
 * built, throwing on a missing id. inflate creates the layout with no parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R

/** View binding of layout dialog_language_select. */
class DialogLanguageSelectBinding(val root: View) {
    val container: View = root.findViewById<View>(R.id.container)!!
    val languageList: RecyclerView = root.findViewById<RecyclerView>(R.id.language_list)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogLanguageSelectBinding(inflater.inflate(R.layout.dialog_language_select, null, false))
    }
}
