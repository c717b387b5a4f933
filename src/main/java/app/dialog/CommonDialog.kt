/*
 * Shows a centered confirm-style dialog whose text, sizes, alignment, buttons and callbacks all
 * come from a Builder passed in at construction. The dialog reads the Builder only in onCreate,
 * which runs on the first show, so Builder fields must be set before then; later edits are not
 * picked up. A button click dismisses the dialog and then runs that button's action. A cancel
 * (back press, or a touch outside when cancelable) runs cancelAction instead, because dismiss
 * alone does not fire the cancel listener.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import com.evrovan.iot.voice.doc.R
import databinding.CommonDialogBinding

class CommonDialog(
    val builder: Builder
) : Dialog(builder.context, R.style.DialogTheme) {

    /**
     * Click handlers are static helpers that take the dialog explicitly and read the callbacks
     * from its builder at click time.
     */
    companion object {
        private fun onPositiveClick(dialog: CommonDialog, view: View) {
            // Dismiss is requested before the action runs, so the action finds the dialog already
            // closing.
            dialog.dismiss()
            dialog.builder.positiveAction.invoke()
        }

        private fun onNegativeClick(dialog: CommonDialog, view: View) {
            dialog.dismiss()
            dialog.builder.negativeAction.invoke()
        }

        private fun onCancelled(dialog: CommonDialog, di: DialogInterface) = dialog.builder.cancelAction.invoke()
    }

    /**
     * Set in onCreate; touching it before the dialog is first created throws.
     */
    lateinit var binding: CommonDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        // Both cancel paths follow the same flag. With cancelable false, back press and outside
        // touches are ignored, and cancelAction never runs.
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
    }

    fun setupViews() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window?.attributes
        // Width is the screen width minus the dp56 dimension in pixels. For example, a 1080 px
        // screen and a 150 px dimension give a 930 px wide dialog.
        lp?.width = context.resources.displayMetrics.widthPixels -  context.resources.getDimensionPixelSize(R.dimen.dp56) // 设置宽度
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp

        if (builder.title.isNullOrBlank().not()) {
            binding.tvTitle.makeVisible()
            binding.tvTitle.text = builder.title
        } else {
            binding.tvTitle.makeGone()
        }
        // -1 means keep the size from the layout; any other value is applied as sp.
        if (builder.titleSize != -1) {
            binding.tvTitle.textSize = builder.titleSize.toFloat()
        }
        //content
        if (builder.message.isNullOrBlank().not()) {
            binding.tvMessage.makeVisible()
            binding.tvMessage.text = builder.message
        } else binding.tvMessage.makeGone()

        if (builder.messageSize != -1)binding.tvMessage.textSize = builder.messageSize.toFloat()

        // One gravity value aligns both the title and the message.
        binding.tvTitle.gravity = builder.gravity
        binding.tvMessage.gravity = builder.gravity

        // A blank or null label hides the button entirely, so no listener is attached and its
        // action can never fire.
        if (builder.positiveText.isNullOrBlank().not()) {
            binding.btnPositive.makeVisible()
            binding.btnPositive.text = builder.positiveText
            binding.btnPositive.setOnClickListener { view -> onPositiveClick(this, view) }
        } else binding.btnPositive.makeGone()

        if (builder.negativeText.isNullOrBlank().not()) {
            binding.btnNegative.text = builder.negativeText
            binding.btnNegative.makeVisible()
            binding.btnNegative.setOnClickListener { view -> onNegativeClick(this, view) }
        } else binding.btnNegative.makeGone()

        setOnCancelListener { dialog -> onCancelled(this, dialog) }
    }

    class Builder(
        val context: Context
    ) {
        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var titleSize: Int = -1
        var messageSize: Int = -1
        /**
         * No-op defaults keep the actions non-null, so the dialog can invoke them without checks.
         */
        var positiveAction: () -> Unit = DefaultPositiveAction
        var negativeAction: () -> Unit = DefaultNegativeAction
        var cancelAction: () -> Unit = DefaultCancelAction
        var gravity: Int = Gravity.CENTER
        var cancelable: Boolean = true

        object DefaultPositiveAction : () -> Unit {
            override fun invoke() {
            }
        }

        object DefaultNegativeAction : () -> Unit {
            override fun invoke() {
            }
        }

        object DefaultCancelAction : () -> Unit {
            override fun invoke() {
            }
        }


    }


}
