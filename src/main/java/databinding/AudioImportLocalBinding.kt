/*
 * Holds the header, the audio list and the import button of the local-import layout, each found
 * once when the binding is built. A missing id throws at that point.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R

/** View binding of layout audio_import_local. */
class AudioImportLocalBinding(val root: View) {
    val ivHeaderLeft: ImageView = root.findViewById<ImageView>(R.id.iv_header_left)!!
    val headerTvTitle: TextView = root.findViewById<TextView>(R.id.header_tv_title)!!
    val audioList: RecyclerView = root.findViewById<RecyclerView>(R.id.audio_list)!!
    val btnImport: TextView = root.findViewById<TextView>(R.id.btn_import)!!

    companion object {
        /**
         * No parent is passed, so the root's layout_ attributes are not applied until a caller
         * attaches it.
         */
        fun inflate(inflater: LayoutInflater) = AudioImportLocalBinding(inflater.inflate(R.layout.audio_import_local, null, false))
    }
}
