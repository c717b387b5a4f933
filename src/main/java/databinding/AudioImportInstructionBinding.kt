/*
 * Wraps the two buttons of the import-instruction layout, btnImportLocal and btnImportThird, which
 * are found once at construction. inflate creates the layout without a parent, and a missing id
 * throws.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout audio_import_instruction. */
class AudioImportInstructionBinding(val root: View) {
    val btnImportLocal: TextView = root.findViewById<TextView>(R.id.btn_import_local)!!
    val btnImportThird: TextView = root.findViewById<TextView>(R.id.btn_import_third)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = AudioImportInstructionBinding(inflater.inflate(R.layout.audio_import_instruction, null, false))
    }
}
