/*
 * Wraps an already inflated item_ai_mark row through bind rather than inflating one, and finds its
 * time, state icon, sentence and bottom spacer. A missing id throws.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_ai_mark. */
class ItemAiMarkBinding(val root: View) {
    val itemTime: TextView = root.findViewById<TextView>(R.id.item_time)!!
    val itemState: ImageView = root.findViewById<ImageView>(R.id.item_state)!!
    val itemSentence: TextView = root.findViewById<TextView>(R.id.item_sentence)!!
    val bottomSpace: View = root.findViewById<View>(R.id.bottom_space)!!

    companion object {
        fun bind(view: View) = ItemAiMarkBinding(view)
    }
}
