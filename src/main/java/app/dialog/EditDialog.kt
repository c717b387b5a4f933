/*
 * Shows a centered text-entry dialog configured by a nested Builder, whose title, prefilled
 * content, button labels and callbacks are read once in setupViews during onCreate. The binding is
 * inflated in onCreate before setupViews runs, and reading the lateinit field earlier would throw.
 * The positive button hands the entered text to onConfirm only when it is non-empty. The negative
 * button dismisses and then calls onNegative, while back presses or outside touches reach onCancel
 * through the cancel listener.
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
import android.view.ViewGroup
import android.widget.Toast
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import app.doc.transfer.showKeyboard
import com.evrovan.iot.voice.doc.R
import databinding.DialogCommonEditBinding

class EditDialog(val builder: Builder) : Dialog(builder.context, R.style.DialogTheme) {

    lateinit var binding: DialogCommonEditBinding

    /**
     * Holds the dialog's texts and callbacks; a null or empty text hides or skips its view, and
     * every callback defaults to a no-op.
     */
    class Builder(val context: Context) {

        var title: String? = null
        var content: String? = null
        var positiveText: String? = null
        var negativeText: String? = null

        var onConfirm: (String) -> Unit = {}
        var onNegative: () -> Unit = {}
        var onCancel: () -> Unit = {}
    }

    private fun setupViews() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window?.attributes
        // Width is the screen width minus the dp64 dimension, e.g. 1080 px minus 168 px gives 912
        // px, leaving equal margins once centered.
        params?.width = context.resources.displayMetrics.widthPixels -
                context.resources.getDimensionPixelSize(R.dimen.dp64)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params

        val title = builder.title
        if (!title.isNullOrEmpty()) {
            binding.tvTitle.makeVisible()
            binding.tvTitle.text = title
        } else {
            binding.tvTitle.makeGone()
        }

        val content = builder.content
        if (!content.isNullOrEmpty()) {
            binding.etContent.makeVisible()
            binding.etContent.setText(content)
            // Places the cursor after the prefilled text, e.g. "abc" puts it at index 3.
            binding.etContent.setSelection(content?.length ?: 0)
        }

        val positiveText = builder.positiveText
        if (!positiveText.isNullOrEmpty()) {
            binding.btnPositive.makeVisible()
            binding.btnPositive.text = positiveText
            binding.btnPositive.setOnClickListener {
                onPositiveClicked(it)
            }
        }

        val negativeText = builder.negativeText
        if (!negativeText.isNullOrEmpty()) {
            binding.btnNegative.text = negativeText
            binding.btnNegative.makeVisible()
            binding.btnNegative.setOnClickListener {
                onNegativeClicked(it)
            }
        }

        // The vertical divider appears only when both buttons are shown, so a single button never
        // has a stray separator beside it.
        if (!positiveText.isNullOrEmpty() && !negativeText.isNullOrEmpty()) {
            binding.lineVertical.makeVisible()
        } else {
            binding.lineVertical.makeGone()
        }

        // Posting to the input view defers the keyboard request by 100 ms until after onCreate has
        // returned.
        binding.etContent.postDelayed({
            focusContentInput()
        }, 100)

        // Only cancel(), from back press or outside touch, reaches this listener; the button
        // handlers call dismiss(), which does not.
        setOnCancelListener {
            onCancelled(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCommonEditBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupViews()

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun onPositiveClicked(view: View) {
        val content = binding.etContent.text.toString()
        // Empty input keeps the dialog open and shows a toast instead of confirming.
        if (content == "") {
            Toast.makeText(context, context.getString(R.string.please_input), Toast.LENGTH_SHORT).show()
        } else {
            dismiss()
            builder.onConfirm(binding.etContent.text.toString())
        }
    }

    private fun onNegativeClicked(view: View) {
        dismiss()
        builder.onNegative()
    }

    private fun focusContentInput() {
        binding.etContent.showKeyboard()
    }

    private fun onCancelled(di: DialogInterface) {
        builder.onCancel()
    }
}
