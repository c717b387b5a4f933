/*
 * Looks up the views of the calme_lio layout once and keeps them as fields, so callers reach each
 * child without repeated findViewById calls. Each lookup is asserted non-null, so a layout missing
 * one of these ids fails at construction with a NullPointerException.
 */
package app.calmelio.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R

/** View binding of layout calme_lio (the AI-marks sheet). */
class CalmeLioBinding(val root: View) {
    val layoutTitle: View = root.findViewById<View>(R.id.layout_title)!!
    val aiMarkList: RecyclerView = root.findViewById<RecyclerView>(R.id.ai_mark_list)!!
    val tvViewMark: TextView = root.findViewById<TextView>(R.id.tv_view_mark)!!
    val tvSortOut: TextView = root.findViewById<TextView>(R.id.tv_sort_out)!!
    val tvNoMarks: TextView = root.findViewById<TextView>(R.id.tv_no_marks)!!
    val tvTitleMiddle: TextView = root.findViewById<TextView>(R.id.tv_title_middle)!!
    val tvCancel: TextView = root.findViewById<TextView>(R.id.tv_cancel)!!
    val tvCheckedAll: TextView = root.findViewById<TextView>(R.id.tv_checked_all)!!
    val tvDelMarks: TextView = root.findViewById<TextView>(R.id.tv_del_marks)!!

    companion object {
        /**
         * Inflated with no parent and not attached; the caller must add root to a container or
         * window itself.
         */
        fun inflate(inflater: LayoutInflater) = CalmeLioBinding(inflater.inflate(R.layout.calme_lio, null, false))
    }
}
