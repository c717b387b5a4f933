/*
 * Base centered dialog built like the bottom variant, but with content-sized width and height, and
 * neither back presses nor outside touches close it.
 */
package com.tencent.sogou_voice_notes.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

abstract class BaseCenterDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogView()
        initWindowSetting()
    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes?.gravity = Gravity.CENTER

        // Because the dialog cannot be cancelled, a subclass's content must offer its own way to
        // call dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    abstract fun initDialogView()
}
