/*
 * Inflates record_item and finds tv_time and tv_content once, throwing at construction if either
 * view is missing. With attachToParent true, inflate returns the parent view, so root is that
 * parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout record_item. */
class RecordItemBinding(val root: View) {
    val tvTime: TextView = root.findViewById<TextView>(R.id.tv_time)!!
    val tvContent: TextView = root.findViewById<TextView>(R.id.tv_content)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RecordItemBinding(inflater.inflate(R.layout.record_item, parent, attachToParent))
    }
}
