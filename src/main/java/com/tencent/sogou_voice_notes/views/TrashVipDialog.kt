/*
 * Shows a non-cancellable dialog with an open button and a close icon. Its title and content
 * strings are supplied through chained setters before the dialog is shown. The setters only store
 * values, and onCreate copies them into the views, so calling a setter after the dialog has been
 * created does not change the displayed text. Each button dismisses the dialog and then calls the
 * matching listener method.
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

class TrashVipDialog(context: Context) : Dialog(context) {
    /**
     * Stays null until setOnDialogBtnClickedListener is called; while null, a click only dismisses
     * the dialog.
     */
    private var mDialogBtnClickedListener: TrashVipDialogListener? = null
    private var mBtnOpen: TextView? = null
    private var mBtnCancel: ImageView? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    /**
     * If left unset, null is passed to setText, and the view shows empty text.
     */
    private var mTitleStr: String? = null
    private var mContentStr: String? = null

    private fun initListener() {
        mBtnOpen?.run {
            setOnClickListener {
                dismiss()
                mDialogBtnClickedListener?.onOpenClicked()
            }
        }
        mBtnCancel?.run {
            setOnClickListener {
                dismiss()
                mDialogBtnClickedListener?.onCancelClicked()
            }
        }
    }

    private fun initValue() {
        mTitle?.text = mTitleStr
        mContent?.text = mContentStr
    }

    private fun initView() {
        mBtnOpen = findViewById(R.id.trash_vip_dialog_btn_open)
        mTitle = findViewById(R.id.trash_vip_dialog_title)
        mContent = findViewById(R.id.trash_vip_dialog_content)
        mBtnCancel = findViewById(R.id.trash_vip_dialog_cancel)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because findViewById searches this content.
        // initValue and initListener then use those references null-safely, so a missing id is
        // skipped without an error.
        setContentView(R.layout.dialog_trash_vip)
        initView()
        initValue()
        initListener()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.run {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        setCanceledOnTouchOutside(false)
        // Ignoring outside taps and the back key leaves the open button and the close icon as the
        // ways out.
        setCancelable(false)
    }

    interface TrashVipDialogListener {
        /**
         * 开通会员的监听回调
         */
        fun onOpenClicked()
        fun onCancelClicked()
    }

    /**
     * Returns this so calls can chain, e.g.
     * TrashVipDialog(ctx).setDialogTitle(t).setDialogContent(c).setOnDialogBtnClickedListener(l).show().
     */
    fun setDialogTitle(title: String): TrashVipDialog {
        mTitleStr = title
        return this
    }

    fun setDialogContent(content: String): TrashVipDialog {
        mContentStr = content
        return this
    }

    fun setOnDialogBtnClickedListener(listener: TrashVipDialogListener): TrashVipDialog {
        mDialogBtnClickedListener = listener
        return this
    }

}
