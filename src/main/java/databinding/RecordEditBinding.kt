/*
 * Finds the record-edit layout's cancel and done texts, action icon, waveform and text field once,
 * at construction. inflate creates the layout with no parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.view.waveview.DragWaveform

/** View binding of layout record_edit. */
class RecordEditBinding(val root: View) {
    val tvCancel: TextView = root.findViewById<TextView>(R.id.tv_cancel)!!
    val ivAction: ImageView = root.findViewById<ImageView>(R.id.iv_action)!!
    /**
     * Typed as DragWaveform, which is a different waveform class from the SimpleWaveform on the
     * recording screen.
     */
    val audioWave: DragWaveform = root.findViewById<DragWaveform>(R.id.audio_wave)!!
    val tvDone: TextView = root.findViewById<TextView>(R.id.tv_done)!!
    val etContent: EditText = root.findViewById<EditText>(R.id.et_content)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = RecordEditBinding(inflater.inflate(R.layout.record_edit, null, false))
    }
}
