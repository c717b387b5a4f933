/*
 * A centered two-button dialog whose title, content, button texts and listener are stored by
 * chainable setters. Its initDialogView override sets the layout, finds the views, copies the
 * stored strings in, and binds the clicks, in that order. The strings are copied only once, so
 * setters called after initDialogView has run do not change the views. Each button closes the
 * dialog before telling the listener.
 */
package com.tencent.sogou_voice_notes.views

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.mars.xlog.Log
import com.tencent.sogou_voice_notes.R

class VoiceNotesVipWarningDialog(context: Context) : BaseCenterDialog(
    context
) {

    /**
     * The top button always calls onOpenVipClicked and the bottom button always calls
     * onStopRecordClicked, whatever their labels say.
     */
    interface WarningDialogListener {
        fun onOpenVipClicked()
        fun onStopRecordClicked()
    }

    /**
     * Each text stays null until its setter is called; initValue then sets a null text, which
     * leaves that TextView empty.
     */
    private var mBtnTopStr: String? = null
    private var mBtnBottomStr: String? = null
    private var mTitleStr: String? = null
    private var mContentStr: String? = null
    private var mDialogBtnClickedListener: WarningDialogListener? = null

    private var mBtnTop: TextView? = null
    private var mBtnBottom: TextView? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null

    fun setDialogTitle(title: String): VoiceNotesVipWarningDialog {
        mTitleStr = title
        return this
    }

    fun setDialogContent(content: String): VoiceNotesVipWarningDialog {
        mContentStr = content
        return this
    }

    fun setDialogBtnBottomText(value: String): VoiceNotesVipWarningDialog {
        mBtnBottomStr = value
        return this
    }

    fun setDialogBtnTopText(value: String): VoiceNotesVipWarningDialog {
        mBtnTopStr = value
        return this
    }

    fun setOnDialogBtnClickedListener(listener: WarningDialogListener): VoiceNotesVipWarningDialog {
        mDialogBtnClickedListener = listener
        return this
    }

    override fun initDialogView() {
        // The content view must be set before initView's findViewById calls, and the views must
        // exist before initValue and initListener use them.
        setContentView(R.layout.dialog_vip_warning)
        initView()
        initValue()
        initListener()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When the window gains focus but its decor view has zero width or height, a new layout
        // pass is requested.
        if (hasFocus && window != null) {
            val decorView = window!!.decorView
            if (decorView != null) {
                // 布局宽或高为0时重新布局
                if (decorView.height == 0 || decorView.width == 0) {
                    decorView.requestLayout()
                    Log.d("VoiceNotesVipWarningDialog", "布局异常，重新布局")
                }
            }
        }
    }

    private fun initListener() {
        // The dialog is dismissed first; with no listener set, a click only closes it.
        mBtnTop?.setOnClickListener {
            dismiss()
            if (null != mDialogBtnClickedListener) {
                mDialogBtnClickedListener!!.onOpenVipClicked()
            }
        }
        mBtnBottom?.setOnClickListener {
            dismiss()
            if (null != mDialogBtnClickedListener) {
                mDialogBtnClickedListener!!.onStopRecordClicked()
            }
        }
    }

    private fun initValue() {
        mTitle?.text = mTitleStr
        mContent?.text = mContentStr
        mBtnTop?.text = mBtnTopStr
        mBtnBottom?.text = mBtnBottomStr
    }

    private fun initView() {
        mBtnTop = findViewById(R.id.vip_dialog_btn_top)
        mBtnBottom = findViewById(R.id.vip_dialog_btn_bottom)
        mTitle = findViewById(R.id.vip_dialog_title)
        mContent = findViewById(R.id.vip_dialog_content)
    }

}
