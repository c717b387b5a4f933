/*
 * Inflates record_header and finds tv_record_name once, and the !! throws at construction if that
 * view is absent. With attachToParent true, inflate returns the parent, which then becomes root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout record_header. */
class RecordHeaderBinding(val root: View) {
    val tvRecordName: TextView = root.findViewById<TextView>(R.id.tv_record_name)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RecordHeaderBinding(inflater.inflate(R.layout.record_header, parent, attachToParent))
    }
}
