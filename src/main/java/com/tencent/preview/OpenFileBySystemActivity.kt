/*
 * Fallback screen for a file that is not previewed in-app: it shows the file name, a type icon and
 * a reason, and hands the file to another app on demand. onCreate binds views first, because every
 * setup method dereferences the lateinit fields. All data comes from the intent extras filePath,
 * fileExt, fileName and canOpenFileExt. Tapping the open button builds an ACTION_VIEW intent from
 * the path and extension, while share and back go through the navigation bar callback.
 */
package com.tencent.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import renbetec.DocumentShareHelper
import java.io.File

class OpenFileBySystemActivity : Activity() {

    lateinit var mReaderTopLayout: FrameLayout
    lateinit var mNavigationBar: CustomNavigationBar
    lateinit var mOpenFileButton: Button
    lateinit var mPreviewFailedTip: TextView
    lateinit var mFileIconView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_openbysystem)
        this.bindViews()
        this.setupNavigationBar()
        this.setupOpenButton()
        this.showPreviewTip()
    }

    /**
     * 绑定页面中的View
     */
    fun bindViews() {
        this.mReaderTopLayout = this.findViewById(R.id.reader_top)
        this.mPreviewFailedTip = this.findViewById(R.id.previewFailedTip)
        this.mOpenFileButton = this.findViewById(R.id.open_file_button)
        this.mFileIconView = this.findViewById(R.id.file_icon)
        this.mNavigationBar = this.findViewById(R.id.navigation_bar)
    }

    /**
     * 打开文件
     */
    fun openFile() {
        // 1、获取文件地址
        val filePath = this.intent.getStringExtra("filePath")
        // Null and empty paths both stop here: filePath?.isEmpty() is null for a null path, and
        // null != false is true.
        if (filePath?.isEmpty() != false) {
            Toast.makeText(this, "文件路径异常", Toast.LENGTH_SHORT).show()
            return
        }
        // 2、读取文件拓展名
        val fileExt = this.intent.getStringExtra("fileExt")
        // 3、直接打开文件
        val filePackageLaunchingIntent = Intent(Intent.ACTION_VIEW)
        // FLAG_ACTIVITY_NEW_TASK flag
        filePackageLaunchingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // grant read and write uri permissions
        filePackageLaunchingIntent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )

        val file = File(filePath)

        val uri = DocumentShareHelper.getUriForFile(this, file)
        // A missing extension leaves the MIME type null, so the intent carries only the URI.
        val mimeType = if (fileExt != null) DocumentShareHelper.getMimeType(fileExt) else null
        filePackageLaunchingIntent.setDataAndType(uri, mimeType)

        // startActivity throws when no installed activity handles the intent; the exception
        // becomes a toast instead of a crash.
        try {
            this.startActivity(filePackageLaunchingIntent)
        } catch (exception: Exception) {
            Toast.makeText(this, "找不到打开此文件的应用！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 设置打开按钮
     */
    fun setupOpenButton() {
        this.mOpenFileButton.setOnClickListener { this.openFile() }
        // 根据文件类型展示不同的文件Icon
        val fileExt = this.intent.getStringExtra("fileExt")
        if (fileExt != null) {
            // Any other extension, or none, keeps whatever icon the layout already shows.
            when (fileExt) {
                "doc", "docx" -> {
                    this.mFileIconView.setImageResource(R.drawable.word_icon)
                }
                "xls", "xlsx" -> {
                    this.mFileIconView.setImageResource(R.drawable.excel_icon)
                }
                "ppt", "pptx", "pps" -> {
                    this.mFileIconView.setImageResource(R.drawable.ppt_icon)
                }
            }
        }
    }

    /**
     * 设置导航栏
     */
    fun setupNavigationBar() {
        this.mNavigationBar.setNavigationTitle(this.intent.getStringExtra("fileName"))
        this.mNavigationBar.callBackListener = object: CustomNavigationBar.NavigationCallback {
            override fun onShare(view: View?) {
                // Passes this activity's own launch intent, which holds the file extras, rather
                // than the clicked view.
                DocumentShareHelper.shareFile(this@OpenFileBySystemActivity, intent)
            }

            override fun onBack(view: View?) {
                this@OpenFileBySystemActivity.finish()
            }
        }
    }

    /**
     * 显示文件预览提示
     */
    fun showPreviewTip() {
        // A missing extra defaults to true, which picks the message that the preview service is
        // unavailable instead of the unsupported-format one.
        val canOpenFileExt = this.intent.getBooleanExtra("canOpenFileExt", true)
        if (!canOpenFileExt) this.mPreviewFailedTip.text = "目前暂不支持打开该格式文件"
        else this.mPreviewFailedTip.text = "预览服务暂不可用，请临时使用其他应用打开"
    }

    companion object
}
