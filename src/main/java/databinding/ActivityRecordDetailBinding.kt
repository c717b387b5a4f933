/*
 * Finds the six views of the record-detail layout once, at construction, and throws if any id is
 * missing. inflate creates the layout without a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R

/** View binding of layout activity_record_detail. */
class ActivityRecordDetailBinding(val root: View) {
    val ivHeaderLeft: ImageView = root.findViewById<ImageView>(R.id.iv_header_left)!!
    val headerTvTitle: TextView = root.findViewById<TextView>(R.id.header_tv_title)!!
    /**
     * This is a RecyclerView, so it shows rows only once an adapter is set on it.
     */
    val contentView: RecyclerView = root.findViewById<RecyclerView>(R.id.content_view)!!
    val tvTransfer: TextView = root.findViewById<TextView>(R.id.tv_transfer)!!
    val tvMark: TextView = root.findViewById<TextView>(R.id.tv_mark)!!
    val tvCopy: TextView = root.findViewById<TextView>(R.id.tv_copy)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityRecordDetailBinding(inflater.inflate(R.layout.activity_record_detail, null, false))
    }
}
