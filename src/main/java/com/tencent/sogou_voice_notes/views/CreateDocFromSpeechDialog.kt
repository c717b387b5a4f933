/*
 * Bottom dialog offering two ways to create a document plus a cancel option. Each choice dismisses
 * the dialog and then calls the matching CreateDocListener method, while cancel only dismisses it
 * and sends no callback.
 */
package com.tencent.sogou_voice_notes.views

import android.content.Context
import android.widget.TextView
import com.tencent.sogou_voice_notes.R

class CreateDocFromSpeechDialog(
    context: Context,
    private val dialogBtnClickedListener: CreateDocListener
) :
    BaseBottomDialog(context) {
    private var containTimeBtn: TextView? = null
    private var onlyTextBtn: TextView? = null
    private var cancelBtn: TextView? = null
    interface CreateDocListener {
        fun onContainTimeClick()
        fun onOnlyTextClick()
    }

    override fun initDialogView() {
        // The layout must contain all three ids, because findViewById returns null for a missing
        // id and the safe calls would then leave that option without a click handler.
        setContentView(R.layout.dialog_create_doc_from_speech)
        initView()
        initListener()
    }

    private fun initView(){
        containTimeBtn = findViewById(R.id.tv_contain_time)
        onlyTextBtn = findViewById(R.id.tv_only_text)
        cancelBtn = findViewById(R.id.tv_cancel)
    }

    private fun initListener(){
        containTimeBtn?.setOnClickListener {
            // The dialog closes before the listener is told, so the callback runs after dismiss
            // has been requested.
            dismiss()
            dialogBtnClickedListener.onContainTimeClick()
        }
        onlyTextBtn?.setOnClickListener {
            dismiss()
            dialogBtnClickedListener.onOnlyTextClick()
        }
        cancelBtn?.setOnClickListener {
            dismiss()
        }
    }
}
