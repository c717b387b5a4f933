/*
 * Dialog shown while work is in progress. It uses the given theme, sits at the top at full width
 * and content height, and shows msg, which is fixed when the dialog is constructed.
 */
package com.tencent.sogou_voice_notes.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.sogou_voice_notes.R

class LoadingDialog(
    context: Context,
    themeResId: Int,
    private val msg: String
) : Dialog(context, themeResId)
{

    private var content: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogView()
        initWindowSetting()
    }

    private fun initDialogView() {
        setContentView(R.layout.dialog_loading)
        content = findViewById(R.id.dialog_content)
        // The text is set only once in onCreate, so showing a different message needs a new
        // LoadingDialog instance.
        content?.text = msg
    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.gravity = Gravity.TOP

        setCanceledOnTouchOutside(false)
        // Neither back presses nor outside touches close this dialog, so the caller must dismiss
        // it when the work ends.
        setCancelable(false)
    }
}
