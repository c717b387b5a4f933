/*
 * A base activity that holds at most one loading dialog, replacing any dialog already shown before
 * it shows a new one. It opens the system settings page through Navigation.
 */
package com.evrovan.iot.voice.doc

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.evrovan.iot.voice.doc.nav.Navigation
import com.tencent.sogou_voice_notes.R
import com.tencent.sogou_voice_notes.views.LoadingDialog

/**
 * Base of the voice-notes screens: a loading dialog and the way to this app's settings page.
 */
open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    fun showLoadingDialog(text: String) {
        // Dismissing first means a repeated call never leaves an earlier dialog on screen with no
        // reference to it.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(this, R.style.DialogStyle, text).apply { show() }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun toSelfSetting(context: Context = this) {
        Navigation.startSystemSettings(context)
    }
}
