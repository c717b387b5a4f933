/*
 * Lets the user pick a document and returns its path to the caller as the EXTRA_FILE_RESULT extra
 * with RESULT_OK. EXTRA_FILE_KIND chooses the source. Kind 0 shows the source buttons, and tapping
 * one starts another instance of this activity for kinds 1 to 4 with request code 1231; a file
 * chosen there is passed straight back. Files come from LocalFileImportHelper: loadFiles asks it
 * for files matching the current filter's extensions, and its listener replaces the files list and
 * refreshes the adapter on the UI thread. Back presses go to the helper first and only cancel the
 * activity when it does not handle them.
 */
package com.tencent.docs.activity.file_picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.common.docs.base.ui.display.DisplayUtil
import app.common.docs.file.FileItem
import app.common.docs.file.LocalFileImportHelper
import app.common.docs.ui.adapter.FileListAdapter
import app.common.docs.ui.adapter.FilterAdapter
import app.common.docs.ui.adapter.FilterAdapter.FilterItem
import app.common.StatusBarHeightHelper as StatusBarUtil
import app.common.docs.ui.widget.HorizontalListView
import com.tencent.docs.R
import com.tencent.docs.widget.IphoneTitleBarContainer

/**
 * 用于微信 / QQ 文档 与 本地存储 的选择
 *
 * REQUEST_CODE = 1231
 *
 * 入参: EXTRA_FILE_KIND  local qq wx download system_file
 * 回参: EXTRA_FILE_RESULT
 */

class FilePickerActivity : Activity(), View.OnClickListener {
    companion object {
        /**
         * Kept in the companion object, so the selection flags are shared by every instance,
         * including a nested picker started from onClick. The first entry covers all the
         * extensions of the others.
         */
        private val filters = mutableListOf<FilterItem>(
            FilterItem(arrayOf("doc", "docx", "pages", "xls", "xlsx", "numbers", "ppt", "pptx", "keynote", "txt", "csv", "pdf"), "全部"),
            FilterItem(arrayOf("doc", "docx", "pages"), "DOC"),
            FilterItem(arrayOf("xls", "xlsx", "numbers"), "XLS"),
            FilterItem(arrayOf("ppt", "pptx", "keynote"), "PPT"),
            FilterItem(arrayOf("txt"), "TXT"),
            FilterItem(arrayOf("csv"), "CSV"),
            FilterItem(arrayOf("pdf"), "PDF")
        )
    }

    private val hlv_filter by lazy { findViewById<HorizontalListView>(R.id.hlv_filter)!! }
    private val tv_filter by lazy { findViewById<TextView>(R.id.tv_filter)!! }
    private val xlv_files by lazy { findViewById<ListView>(R.id.xlv_files)!! }
    private val title_bar by lazy { findViewById<IphoneTitleBarContainer>(R.id.title_bar)!! }
    private val tv_wx_files by lazy { findViewById<TextView>(R.id.tv_wx_files)!! }
    private val tv_qq_files by lazy { findViewById<TextView>(R.id.tv_qq_files)!! }
    private val tv_download_files by lazy { findViewById<TextView>(R.id.tv_download_files)!! }
    private val tv_system_files by lazy { findViewById<TextView>(R.id.tv_system_files)!! }
    private val ll_file_kind by lazy { findViewById<LinearLayout>(R.id.ll_file_kind)!! }
    private val ll_filter by lazy { findViewById<LinearLayout>(R.id.ll_filter)!! }
    private val content by lazy { findViewById<LinearLayout>(R.id.content)!! }

    /**
     * Created in initImportHelper during onCreate; onDestroy and onBackPressed use it without
     * checking that it was set.
     */
    private lateinit var localFileImportHelper: LocalFileImportHelper
    private var fileAdapter: FileListAdapter? = null

    private val files = mutableListOf<FileItem>()
    /**
     * Starts as the all-types filter; its extensions are spread into each load call.
     */
    private var currentFilter = filters[0]
    /**
     * 0 is the top-level picker; 1 to 4 select WeChat, QQ, download or system files, matching the
     * ids in onClick and the title table.
     */
    private var fileKind = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_file_picker)
        // Must follow setContentView, because the lazy view lookups used here need the inflated
        // layout.
        initWindow()

        // fileKind has to be read before initFilterViews, which picks the title, the cancel button
        // and the filter visibility from it.
        readIntentKind(intent)
        initFilterViews()

        // loadFiles needs the helper and its listener in place, so it runs only after
        // initImportHelper.
        initImportHelper()
        runOnUiThread {
            loadFiles()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localFileImportHelper.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 1231 is the request code onClick uses for the nested picker.
            1231 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A file chosen in the nested picker is forwarded unchanged to this activity's
                    // caller.
                    setResult(resultCode, data)
                    finish()
                } else {
                    // After a cancel, the nested instance may have changed the shared filter
                    // flags, so they are reset to this instance's currentFilter and the strip is
                    // redrawn.
                    filters.forEach { it.isSelected = false }
                    currentFilter.isSelected = true
                    (hlv_filter.adapter as? FilterAdapter)?.setItems(filters)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        val intent = Intent(this, FilePickerActivity::class.java)
        // Any other view id gives kind 0, which opens another top-level picker.
        val kind = when (v?.id) {
            R.id.tv_wx_files -> 1
            R.id.tv_qq_files -> 2
            R.id.tv_download_files -> 3
            R.id.tv_system_files -> 4
            else -> 0
        }
        intent.putExtra("EXTRA_FILE_KIND", kind)
        startActivityForResult(intent, 1231)
    }

    private fun initFilterViews() {
        val adapter = FilterAdapter(this)
        adapter.setItems(filters)
        hlv_filter.adapter = adapter
        hlv_filter.setDividerWidth(DisplayUtil.dip2px(this@FilePickerActivity, 20f))
        hlv_filter.setOnItemClickListener { _, _, position, _ ->
            val item = filters[position]
            // Reselecting the active filter does nothing. Otherwise one flag is set and the list
            // reloads with the new extensions; choosing XLS, for example, loads xls, xlsx and
            // numbers.
            if (!item.isSelected) {
                filters.forEach { it.isSelected = false }
                item.isSelected = true
                adapter.setItems(filters)
                currentFilter = item
                loadFiles()
            }
        }

        tv_filter.setOnClickListener {
            // The filter label toggles the filter strip between shown and gone.
            hlv_filter.visibility = if (hlv_filter.visibility == View.GONE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        val fileAdapter = FileListAdapter(layoutInflater, resources)
        this.fileAdapter = fileAdapter
        xlv_files.adapter = fileAdapter
        fileAdapter.setItems(files)

        xlv_files.setOnItemClickListener { _, _, position, _ ->
            val item = files[position]
            // A file ends the picker with its path. Any other entry is handed to the helper to
            // open. The progress indicator stays on until onFilesLoaded hides it, and the left
            // button becomes a back arrow.
            if (item.isFile) {
                val data = Intent()
                data.putExtra("EXTRA_FILE_RESULT", item.path)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                title_bar.setProgressBarTitleVisibility(View.VISIBLE)
                localFileImportHelper.openFile(item)
                title_bar.getLeftButton().setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.back_btn_selector), null, null, null)
            }
        }

        val title = when (fileKind) {
            1 -> "微信文件"
            2 -> "QQ文件"
            3 -> "下载文件"
            4 -> "系统文件"
            else -> "选择文件"
        }

        title_bar.setTitle(title)

        tv_wx_files.setOnClickListener(this)
        tv_qq_files.setOnClickListener(this)
        tv_download_files.setOnClickListener(this)
        tv_system_files.setOnClickListener(this)

        // 详情页面
        if (fileKind != 0) {
            // Detail pages hide the source buttons and offer a right-side cancel that returns
            // RESULT_CANCELED.
            ll_file_kind.visibility = View.GONE

            title_bar.setRightButton(R.string.cancel) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

        } else {
            // The top-level page turns its left button into a plain cancel text with no icon.
            title_bar.getLeftButton().setCompoundDrawables(null, null, null, null)
            title_bar.getLeftButton().setText(R.string.cancel)
        }

        if (fileKind == 4) {
            // System files are loaded without extensions, so the filter controls would have no
            // effect and are hidden.
            ll_filter.visibility = View.GONE
            hlv_filter.visibility = View.GONE
        }

        // The title bar's back event goes through onBackPressed, so the helper gets the first
        // chance to handle it.
        title_bar.onBackEvent = {
            onBackPressed()
        }

        content.fitsSystemWindows = true
        // initWindow makes the status bar translucent, so top padding equal to the status bar
        // height keeps the content from drawing under it.
        content.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
    }

    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        title_bar.setBackgroundColor(resources.getColor(R.color.statusbar_bg))
    }

    private fun initImportHelper() {
        localFileImportHelper = LocalFileImportHelper(this)

        localFileImportHelper.setFileReturnListener(object : LocalFileImportHelper.FileReturnListener {
            override fun onFilesLoaded(files: List<FileItem>?) {
                // The list is replaced, not appended to; a null result leaves it empty.
                this@FilePickerActivity.files.clear()
                if (files != null) {
                    this@FilePickerActivity.files.addAll(files)
                }

                // The adapter and progress indicator are touched only on the UI thread, whatever
                // thread delivers the result.
                runOnUiThread {
                    fileAdapter?.setItems(this@FilePickerActivity.files)
                    title_bar.setProgressBarTitleVisibility(View.INVISIBLE)
                }
            }

            override fun onUpdate() {
                runOnUiThread {
                    // An update reloads silently with the current filter; for kind 4, silent
                    // reloads do nothing.
                    loadFiles(true)
                }
            }
        })

        // Marks only currentFilter as selected, so the strip matches the filter the first load
        // uses.
        filters.forEach { it.isSelected = false }
        currentFilter.isSelected = true

    }

    private fun loadFiles(silentMode: Boolean = false) {
        // The label shows the active filter; the progress indicator is shown for every kind,
        // including a silent kind 4 call that loads nothing.
        tv_filter.text = currentFilter.label
        title_bar.setProgressBarTitleVisibility(View.VISIBLE)
        when (fileKind) {
            0 -> {
                localFileImportHelper.loadAllFiles(silentMode, *currentFilter.extensions)
            }

            1 -> {
                localFileImportHelper.loadWechatFiles(silentMode, *currentFilter.extensions)
            }

            2 -> {
                localFileImportHelper.loadQqFiles(silentMode, *currentFilter.extensions)
            }

            3 -> {
                localFileImportHelper.loadDownloadFiles(silentMode, *currentFilter.extensions)
            }

            4 -> {
                // System files are fetched only on a non-silent load, and without the extension
                // filter.
                if (!silentMode) {
                    localFileImportHelper.loadSystemFiles()
                }
            }
        }
    }

    private fun readIntentKind(intent: Intent?) {
        // With no intent, fileKind stays 0 and the all-types filter is marked selected.
        if (intent == null) {
            filters[0].isSelected = true
        } else {
            fileKind = intent.getIntExtra("EXTRA_FILE_KIND", 0)
        }
    }

    override fun onBackPressed() {
        if (!localFileImportHelper.handleBackPressed()) {
            // Reached only when the helper reports that it did not consume the back press; the
            // activity then finishes with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
        }
    }
}
