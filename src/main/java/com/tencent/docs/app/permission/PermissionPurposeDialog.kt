/*
 * Shows a centered dialog that cannot be cancelled and explains why the app needs a given Android
 * permission, with a localized title and body chosen by the permission string. onCreate inflates
 * the layout and fills the views, then adjusts the window. The only way to close it is the confirm
 * button, which dismisses the dialog and then notifies the listener. Any permission other than
 * camera, storage, microphone or location leaves the title and body as the layout defines them.
 */
package com.tencent.docs.app.permission

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.tencent.docs.R
import app.common.LocalizedStrings2

/**
 * 权限用途与作用弹窗
 */
class PermissionPurposeDialog(
    context: Context,
    themeResId: Int,
    private val permission: String,
    private val dialogBtnClickedListener: DialogBtnClickedListener
) : Dialog(context, themeResId) {

    private var dialogTitle: TextView? = null
    private var dialogContent: TextView? = null
    private var btnConfirm: TextView? = null

    // 初始化ui
    private fun initDialogView(permission: String) {
        // 设置布局文件
        setContentView(R.layout.dialog_permission_purpose)
        // 初始化ui
        dialogTitle = findViewById(R.id.tv_dialog_title)
        dialogContent = findViewById(R.id.tv_dialog_content)
        btnConfirm = findViewById(R.id.btn_confirm)

        // This must follow the findViewById calls above: before them the views are null, and the
        // safe calls below would skip the text silently.
        setTitleAndContent(permission)

        // 设置加粗
        dialogTitle?.paint?.isFakeBoldText = true

        btnConfirm?.run {
            this.paint?.isFakeBoldText = true

            text = LocalizedStrings2.localize("我知道了")
            setOnClickListener {
                // The dialog is dismissed before the listener runs, so the callback can show
                // another dialog or request the permission without this one still on screen.
                dismiss()
                dialogBtnClickedListener.onButtonClicked()
            }
        }
    }

    private fun initWindowSetting() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.attributes?.run {
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.width = WindowManager.LayoutParams.MATCH_PARENT
            this.gravity = Gravity.CENTER
        }
        // With back and outside taps disabled, every close goes through the button, so the
        // listener is always notified.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    // 使用传进来的permission设置标题和内容
    private fun setTitleAndContent(permission: String) {
        // The when has no else branch, so an unmatched permission leaves both views untouched.
        when (permission) {
            Manifest.permission.CAMERA -> {
                dialogTitle?.text = LocalizedStrings2.localize("需要获取你的相机权限")
                dialogContent?.text = LocalizedStrings2.localize("用于拍摄照片、录制视频插入正文，图像文字识别提取、智能扫描、头像上传等功能")
            }
            // Read and write storage share one text, as coarse and fine location do below.
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> {
                dialogTitle?.text = LocalizedStrings2.localize("需要获取你的存储权限")
                dialogContent?.text = LocalizedStrings2.localize("用于写入/下载/保存/修改/删除图片、视频、文件等信息")
            }
            Manifest.permission.RECORD_AUDIO -> {
                dialogTitle?.text = LocalizedStrings2.localize("需要获取麦克风权限")
                dialogContent?.text = LocalizedStrings2.localize("访问麦克风权限，向你提供录音、语音转文字能力")
            }
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> {
                dialogTitle?.text = LocalizedStrings2.localize("需要获取你的定位权限")
                dialogContent?.text = LocalizedStrings2.localize("用于根据你的定位信息快速填写内容，提升效率")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the window is configured, and the views exist only after
        // setContentView.
        initDialogView(permission)
        initWindowSetting()
    }

    /**
     * 按钮点击回调监听
     */
    interface DialogBtnClickedListener {
        /**
         * 按钮点击回调
         */
        fun onButtonClicked()
    }
}
