/*
 * A centered dialog with a single confirm button. initDialogView sets the layout, finds the button
 * and binds a click that dismisses the dialog and then notifies the listener, if one was set.
 */
package com.tencent.sogou_voice_notes.views

import android.content.Context
import android.widget.TextView
import com.tencent.sogou_voice_notes.R

class VoiceNotesWeComTimeOutDialog(context: Context) : BaseCenterDialog(context) {
    private var mBtnConfirm: TextView? = null
    private var mDialogBtnClickedListener: WeComTimeOutDialogListener? = null

    interface WeComTimeOutDialogListener {
        fun onConfirmClicked()
    }

    override fun initDialogView() {
        setContentView(R.layout.dialog_wecom_timeout)
        initView()
        initListener()
    }

    /**
     * Returns this so it can be chained on the constructor; it must be called before the click
     * happens.
     */
    fun setOnDialogBtnClickedListener(listener: WeComTimeOutDialogListener): VoiceNotesWeComTimeOutDialog {
        mDialogBtnClickedListener = listener
        return this
    }

    private fun initListener() {
        // With no listener set, the click only closes the dialog.
        mBtnConfirm?.setOnClickListener {
            dismiss()
            mDialogBtnClickedListener?.onConfirmClicked()
        }
    }

    private fun initView() {
        mBtnConfirm = findViewById(R.id.dialog_timeout_confirm)
    }
}
