/*
 * Embeds the TBS file reader in the content area for the file named by intent extras, under a
 * navigation bar whose back and share buttons finish the activity or share the file. onCreate
 * binds views and sets up the bar before opening the reader, because openFileReader measures
 * mReaderTopLayout and may call finish. The reader is released at pause when the activity is
 * finishing and again on destroy, so releaseReader can run twice.
 */
package com.tencent.preview

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import renbetec.DocumentShareHelper

class PreviewActivity : Activity() {

    lateinit var mContentLayout: FrameLayout
    lateinit var mReaderTopLayout: FrameLayout
    lateinit var mNavigationBar: CustomNavigationBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        this.bindViews()
        this.setupNavigationBar()
        this.openFileReader()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.releaseReader()
    }

    override fun onPause() {
        super.onPause()
        // Releasing on a finishing pause frees the reader before onDestroy, which may come later.
        if (this.isFinishing) this.releaseReader()
    }

    /**
     * 绑定内容和顶部的View
     */
    fun bindViews() {
        this.mContentLayout = this.findViewById(R.id.content)
        this.mReaderTopLayout = this.findViewById(R.id.reader_top)
    }

    /**
     * 打开文件阅读器
     */
    fun openFileReader() {
        val filePath = this.intent.getStringExtra("filePath")
        val fileExt = this.intent.getStringExtra("fileExt")
        val tempPath = this.intent.getStringExtra("tempPath")

        // When the reader rejects the extension, control falls through to the error toast below.
        if (TbsFileInterfaceImpl.canOpenFileExt(fileExt)) {
            // fill a bundle for the reader
            val bundle = Bundle()
            // file path
            bundle.putString("filePath", filePath)
            // file extension
            bundle.putString("fileExt", fileExt)
            // tmp directory
            bundle.putString("tempPath", tempPath)

            // content height: window height minus top layout height
            val h = this.windowManager.defaultDisplay.height
            // For example, a 1920-pixel display and a 150-pixel top layout give the reader 1770
            // pixels. This relies on the top layout having a fixed pixel height in its layout
            // params.
            bundle.putInt("set_content_view_height", h - this.mReaderTopLayout.layoutParams.height)
            // get interface
            val tbsFileInterface = TbsFileInterfaceImpl.getInstance()

            // open file reader

            val ret = tbsFileInterface.openFileReader(this, bundle, { actionType, args, _ ->
                Log.d(TAG, "actionType = $actionType")
                // Only this close action with typeId 1 ends the activity; every other action is
                // just logged.
                if (READER_CLOSE == actionType && args is Bundle && 1 == args.getInt("typeId")) {
                    finish()
                }
            }, this.mContentLayout)

            Log.d(TAG, "openFileReader, ret : $ret ")

            // Any nonzero return counts as failure and reaches the same toast and finish as an
            // unsupported extension.
            if (ret == 0)
                return
        }

        Toast.makeText(this@PreviewActivity, "打开异常", Toast.LENGTH_SHORT).show()
        finish()
    }

    fun setupNavigationBar() {
        val fileName = this.intent.getStringExtra("fileName")
        this.mNavigationBar = this.findViewById(R.id.custom_navigation_bar)
        this.mNavigationBar.setNavigationTitle(fileName)
        this.mNavigationBar.callBackListener = object: CustomNavigationBar.NavigationCallback {
            override fun onShare(view: View?) {
                DocumentShareHelper.shareFile(this@PreviewActivity, intent)
            }

            override fun onBack(view: View?) {
                this@PreviewActivity.finish()
            }
        }
    }

    /**
     * 销毁当前的阅读器
     */
    fun releaseReader() {
        // Views are removed before the reader is closed, so the content area no longer holds them.
        this.mContentLayout.removeAllViews()
        TbsFileInterfaceImpl.getInstance().closeFileReader()
    }

    companion object {
        const val READER_CLOSE = 7000
        const val TAG = "openFileReader"
    }
}
