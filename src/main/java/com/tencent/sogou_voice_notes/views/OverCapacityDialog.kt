/*
 * Centered, full-width dialog showing a caller-supplied title, body text and button label.
 * onCreate sets the layout, fills the views, applies the window settings and wires the clicks in
 * that order. The open button dismisses the dialog and then calls
 * OverCapacityListener.onOpenClick, while the cancel image only dismisses it. Since the dialog
 * cannot be cancelled, these two views are the only ways it closes.
 */
package com.tencent.sogou_voice_notes.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.sogou_voice_notes.R

class OverCapacityDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val btnText: String,
    private val dialogBtnClickedListener: OverCapacityListener
) : Dialog(context) {
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    private var mBtnCancel: ImageView? = null
    private var mBtnOpen: TextView? = null

    interface OverCapacityListener {
        fun onOpenClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView, because findViewById searches only the current
        // content view.
        setContentView(R.layout.dialog_over_capacity)
        initView()
        initWindowSetting()
        initListener()
    }

    private fun initView() {
        mBtnOpen = findViewById(R.id.trash_vip_dialog_btn_open)
        // let sets the label only when the view was found, so a missing id is skipped silently.
        mBtnOpen?.let { it.text = btnText }

        mTitle = findViewById(R.id.trash_vip_dialog_title)
        mTitle?.let { it.text = title }
        // The title is drawn in simulated bold by changing the TextView's paint, not by loading a
        // bold typeface.
        mTitle?.paint?.isFakeBoldText = true

        mContent = findViewById(R.id.trash_vip_dialog_content)
        mContent?.let { it.text = content }

        mBtnCancel = findViewById(R.id.trash_vip_dialog_cancel)
    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.gravity = Gravity.CENTER

        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun initListener() {
        mBtnOpen?.setOnClickListener {
            dismiss()
            dialogBtnClickedListener.onOpenClick()
        }

        mBtnCancel?.setOnClickListener {
            // This path calls no listener method, so the caller cannot tell this dismissal from
            // the dialog simply being closed.
            dismiss()
        }
    }
}
