/*
 * Finds an audio row's title, duration, time and state icon at construction. inflate takes a
 * parent, so the row's layout params resolve against it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_audio. */
class ItemAudioBinding(val root: View) {
    val itemTitle: TextView = root.findViewById<TextView>(R.id.item_title)!!
    val itemDuration: TextView = root.findViewById<TextView>(R.id.item_duration)!!
    val itemTime: TextView = root.findViewById<TextView>(R.id.item_time)!!
    val itemState: ImageView = root.findViewById<ImageView>(R.id.item_state)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemAudioBinding(inflater.inflate(R.layout.item_audio, parent, attachToParent))
    }
}
