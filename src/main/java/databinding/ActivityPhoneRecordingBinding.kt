/*
 * Finds every view of the phone-recording layout once, at construction, and exposes each as a
 * typed read-only field; inflate creates the layout with no parent and wraps it. Each lookup is
 * forced non-null, so an id missing from the layout throws at construction rather than at first
 * use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.view.waveview.SimpleWaveform

/** View binding of layout activity_phone_recording. */
class ActivityPhoneRecordingBinding(val root: View) {
    /**
     * The header ids iv_header_left and header_tv_title recur in other screens' bindings, so each
     * binding finds its own copy inside its own root.
     */
    val ivHeaderLeft: ImageView = root.findViewById<ImageView>(R.id.iv_header_left)!!
    val headerTvTitle: TextView = root.findViewById<TextView>(R.id.header_tv_title)!!
    val tvMarkEmphasis: TextView = root.findViewById<TextView>(R.id.tv_mark_emphasis)!!
    val recordMark: ImageView = root.findViewById<ImageView>(R.id.record_mark)!!
    val layoutAddMark: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_add_mark)!!
    /**
     * Typed as SimpleWaveform, the app's own waveform view class.
     */
    val audioWave: SimpleWaveform = root.findViewById<SimpleWaveform>(R.id.audio_wave)!!
    val ivFinish: ImageView = root.findViewById<ImageView>(R.id.iv_finish)!!
    val tvFinish: TextView = root.findViewById<TextView>(R.id.tv_finish)!!
    val layoutFinishRecord: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_finish_record)!!
    val tvRecordLanguage: TextView = root.findViewById<TextView>(R.id.tv_record_language)!!
    val recordBottom: LinearLayout = root.findViewById<LinearLayout>(R.id.record_bottom)!!
    val layoutAction: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_action)!!
    val btAction: ImageView = root.findViewById<ImageView>(R.id.bt_action)!!
    val tvAction: TextView = root.findViewById<TextView>(R.id.tv_action)!!
    val flSelectLanguage: FrameLayout = root.findViewById<FrameLayout>(R.id.fl_select_language)!!
    val rvSubtitle: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_subtitle)!!
    val divToastLay: FrameLayout = root.findViewById<FrameLayout>(R.id.div_toast_lay)!!
    val tvNewRecordSuccess: TextView = root.findViewById<TextView>(R.id.tv_new_record_success)!!

    companion object {
        /**
         * With a null parent and no attach, the root's own layout_ attributes are not applied
         * until a caller adds it with layout params.
         */
        fun inflate(inflater: LayoutInflater) = ActivityPhoneRecordingBinding(inflater.inflate(R.layout.activity_phone_recording, null, false))
    }
}
