/*
 * Shows a dialog explaining why a given Android permission is requested. onCreate inflates the
 * layout, fills the title and content for the permission, and then adjusts the window. The back
 * key and outside touches cannot close the dialog, so it is closed through the confirm button,
 * which dismisses it.
 */
package com.tencent.docs.scheme

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

class PermissionPurposeDialog(
    context: Context,
    themeResId: Int,
    private val permission: String,
    private var dialogBtnClickedListener: DialogButtonListener
) : Dialog(context, themeResId) {

    interface DialogButtonListener

    private var dialogTitle: TextView? = null
    private var dialogContent: TextView? = null
    private var btnConfirm: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogView(permission)
        initWindowSetting()
    }

    /**
     * Suppresses the lint warning for literal text passed to setText, since the labels below are
     * hard-coded.
     */
    @SuppressLint("SetTextI18n")
    /**
     * 初始化弹窗布局
     */
    private fun initDialogView(permission: String) {
        // The views are looked up after setContentView. findViewById gives null for an id not in
        // the layout, which is why every access goes through a safe call.
        setContentView(R.layout.dialog_show_permission_purpose)
        dialogTitle = findViewById(R.id.dialog_title)
        dialogContent = findViewById(R.id.dialog_content)
        btnConfirm = findViewById(R.id.dialog_confirm)

        setTitleAndContent(permission)

        //设置字体加粗
        dialogTitle?.paint?.isFakeBoldText = true
        btnConfirm?.run {
            paint?.isFakeBoldText = true
            text = "我知道了"
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * 弹窗的窗口属性设置
     */
    private fun initWindowSetting() {
        val dialogWindow = this.window
        // A transparent window background lets the layout's own background show; the dialog fills
        // the screen width, wraps its height and is centred.
        dialogWindow?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = dialogWindow?.attributes
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.CENTER
        this.setCanceledOnTouchOutside(false)  //不允许点击空白部分关闭弹窗
        this.setCancelable(false)  //不允许点击返回键关闭弹窗
    }

    private fun setTitleAndContent(permission: String) {
        // Fine and coarse location share one text, as do read and write storage. Any other
        // permission matches no branch, so the views keep whatever text the layout defines.
        when (permission) {
            Manifest.permission.CAMERA -> {
                dialogTitle?.text = "需要获取你的相机权限"
                dialogContent?.text = "用于拍摄照片、录制视频插入正文，图像文字识别提取、智能扫描、" +
                        "头像上传等功能"
            }
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                dialogTitle?.text = "需要获取你的定位权限"
                dialogContent?.text = "用于根据你的定位信息快速填写内容，提升效率"
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                dialogTitle?.text = "需要获取你的存储权限"
                dialogContent?.text = "用于写入/下载/保存/修改/删除图片、视频、文件等信息"
            }
            Manifest.permission.RECORD_AUDIO -> {
                dialogTitle?.text = "需要获取麦克风权限"
                dialogContent?.text = "访问麦克风权限，向你提供录音、语音转文字能力"
            }
        }
    }

}
