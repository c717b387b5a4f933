/*
 * Base activity on FlutterActivity that sends file chooser and runtime permission results to
 * helpers created lazily, wraps its base context through LocaleHelper and records the last resumed
 * instance. requestPermissionsWithTips and launchFileChooser start flows on the helpers.
 * onActivityResult and onRequestPermissionsResult route results back to those same instances, and
 * fall back to the superclass only when a helper does not claim them.
 */
package com.tencent.docs

import android.content.Context
import android.content.Intent
import android.view.View
import com.tencent.docs.app.permission.PermissionRequester
import com.tencent.docs.core.flutter.FlutterActivity
import app.common.LocaleHelper
import io.flutter.embedding.android.FlutterView
import misc.FileChooserHelper
import app.dorratix.FileChooserParams

open class BaseActivity : FlutterActivity() {

    fun getFileChooserHelper(): FileChooserHelper {
        // Created on first use and then reused, so the helper that launched the chooser is the one
        // that later handles its result.
        return fileChooserHelper ?: FileChooserHelper().also { fileChooserHelper = it }
    }

    private var fileChooserHelper: FileChooserHelper? = null

    @Volatile
    private var permissionHelper: PermissionRequester? = null

    private fun getPermissionHelper(): PermissionRequester {
        return permissionHelper ?: PermissionRequester(this).also { permissionHelper = it }
    }

    override fun provideFlutterView(flutterView: View?): FlutterView? = null

    override fun onResume() {
        // Assigned before super.onResume so code reached from the superclass already sees this
        // activity as current.
        current = this
        super.onResume()
    }

    fun requestPermissionsWithTips(
        requestCode: Int, permissions: Array<String>, tipsTitle: String, callback: PermissionCallback
    ) {
        getPermissionHelper().requestPermissions(requestCode, permissions, tipsTitle, callback)
    }

    fun launchFileChooser(params: FileChooserParams) {
        // Launches with request code 1000; onActivityResult relies on
        // FileChooserHelper.isFileChooserRequest to recognise the result.
        getFileChooserHelper().launch(this, 1000, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (FileChooserHelper.isFileChooserRequest(requestCode)) {
            getFileChooserHelper().handleResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A false return means the helper did not consume this request code, so the superclass
        // still gets the result.
        if (!getPermissionHelper().handlePermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun nextPermissionRequestCode() = getPermissionHelper().nextRequestCode()

    /**
     * Empty body: calling this does nothing here.
     */
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: BooleanArray
    ) {
    }

    fun handleRequestCode(requestCode: Int) {
    }

    override fun attachBaseContext(base: Context?) {
        // A null base is passed through as null; otherwise the locale-wrapped context becomes the
        // base.
        super.attachBaseContext(base?.let { LocaleHelper.wrapContext(it) })
    }

    interface PermissionCallback {
        fun onGranted(requestCode: Int, permissions: Array<String>, grantResults: BooleanArray)

        fun onDenied(requestCode: Int)
    }

    companion object {
        /**
         * Only onResume assigns this and nothing here clears it, so it keeps pointing at the last
         * resumed activity after that activity pauses or finishes.
         */
        var current: BaseActivity? = null
            private set
    }
}
