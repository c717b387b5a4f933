/*
 * Shows short success or error toasts with a custom layout: createToastView inflates the view and
 * sets its text and icon, and the two show methods pin the toast to the top of the screen before
 * displaying it.
 */
package app.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tencent.sogou_voice_notes.R

object ToastHelper {
    fun createToastView(context: Context, success: Boolean, msg: String): View {
        val mInflater = LayoutInflater.from(context)
        val toastView = mInflater.inflate(R.layout.toast_layout_view, null)
        val icon = toastView.findViewById<ImageView>(R.id.toast_icon)
        val content = toastView.findViewById<TextView>(R.id.toast_content)

        // The !! throws if the inflated layout lacks either view id.
        content!!.text = msg
        icon!!.setBackgroundResource(if (success) R.drawable.ic_succ else R.drawable.ic_error)
        return toastView
    }

    fun showErrorToast(context: Context, msg: String) {
        val toast = Toast(context)
        // Stretches the toast across the screen width at the top, 44 pixels down from the top
        // edge.
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 44)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = createToastView(context, false, msg)
        toast.show()
    }

    fun showSuccessToast(context: Context, msg: String) {
        val toast = Toast(context)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 44)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = createToastView(context, true, msg)
        toast.show()
    }
}
