/*
 * Base bottom dialog whose onCreate has subclasses set their content through initDialogView, then
 * gives the window a transparent background with full width, content height and bottom gravity,
 * and lets back presses or outside touches dismiss it.
 */
package com.tencent.sogou_voice_notes.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

abstract class BaseBottomDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initDialogView runs before the window settings, so subclasses must call setContentView
        // there themselves.
        initDialogView()
        initWindowSetting()
    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.gravity = Gravity.BOTTOM

        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    abstract fun initDialogView()
}
