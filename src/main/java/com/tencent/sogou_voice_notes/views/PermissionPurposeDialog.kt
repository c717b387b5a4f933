/*
 * Shows a modal dialog explaining why one Android permission is needed, with a title and body
 * chosen from the permission string and a single confirm button. onCreate loads the layout, fills
 * in the texts, then shapes the window into a full-width, content-height, centred frame with a
 * transparent background. Back presses and outside taps are disabled, so the confirm button is the
 * way the user closes it. That button dismisses the dialog and then calls the listener's
 * onConfirmed.
 */
package com.tencent.sogou_voice_notes.views

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.sogou_voice_notes.R

class PermissionPurposeDialog(
    context: Context,
    themeResId: Int,
    private val permission: String,
    private val dialogBtnClickedListener: PermissionDialogListener
) : Dialog(context, themeResId) {

    private var dialogTitle: TextView? = null
    private var dialogContent: TextView? = null
    private var btnConfirm: TextView ?= null

    /**
     * Views are looked up before setTitleAndContent runs, because that method writes through
     * null-safe references and would silently do nothing if they were still null.
     */
    private fun initDialogView(permission: String) {
        setContentView(R.layout.dialog_show_permission_purpose)
        dialogTitle = findViewById(R.id.dialog_title)
        dialogContent = findViewById(R.id.dialog_content)
        btnConfirm = findViewById(R.id.dialog_confirm)
        setTitleAndContent(permission)
        dialogTitle?.paint?.isFakeBoldText = true
        btnConfirm?.apply {
            paint?.isFakeBoldText = true
            text = "我知道了"
            // dismiss runs before the callback, so the listener runs with the dialog already
            // closed.
            setOnClickListener {
                dismiss()
                dialogBtnClickedListener.onConfirmed()
            }
        }

    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        setCanceledOnTouchOutside(false)
        // With both flags off, touches outside the dialog and the back key are ignored.
        setCancelable(false)
    }

    private fun setTitleAndContent(permission: String) {
        // The two location permissions share one text, as do the two storage permissions. Any
        // other permission string matches no branch, and the layout's own title and content text
        // stay as they are.
        when(permission) {
            RECORD_AUDIO -> {
                dialogTitle?.text = "需要获取麦克风权限"
                dialogContent?.text = "访问麦克风权限，向你提供录音、语音转文字能力"
            }
            CAMERA -> {
                dialogTitle?.text = "需要获取你的相机权限"
                dialogContent?.text = "用于拍摄照片、录制视频插入正文，图像文字识别提取、智能扫描、头像上传等功能"
            }
            ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION -> {
                dialogTitle?.text = "需要获取你的定位权限"
                dialogContent?.text = "用于根据你的定位信息快速填写内容，提升效率"
            }
            READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE -> {
                dialogTitle?.text = "需要获取你的存储权限"
                dialogContent?.text = "用于写入/下载/保存/修改/删除图片、视频、文件等信息"
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set inside initDialogView, and the window attributes are adjusted
        // afterwards.
        initDialogView(permission)
        initWindowSetting()
    }


    interface PermissionDialogListener {
        /**
         * 确定的监听回调 (点击 "我知道了" 之后的回调)
         */
        fun onConfirmed()
    }
}
