/*
 * Lists local audio files so the user can tick some and return them to the calling screen.
 * AudioListLoader fills the view model, whose loading and list LiveData drive the dialog and the
 * adapter. Ticking items enables the import button. Pressing it asks for storage permissions; if
 * they are granted, the ticked paths are sent back as file URIs under INTENT_IMPORT_FILES. If they
 * are refused, a dialog offers the app's settings.
 */
package com.evrovan.iot.voice.doc.business.audioimport

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.doc.transfer.awaitMessageDialog
import audiolist.AudioAdapter
import audiolist.AudioItem
import audiolist.AudioListLoader
import audiolist.AudioListViewModel
import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger
import databinding.AudioImportLocalBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 导入本地录音
 */
class AudioImportLocalActivity : BaseActivity() {

    private lateinit var binding: AudioImportLocalBinding
    private lateinit var audioListAdapter: AudioAdapter

    private val viewModel: AudioListViewModel by viewModel()

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as registerForActivityResult requires.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionResult(it)
        }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onLoadingChanged(it: Boolean) {
        if (it) {
            lifecycleScope.launch {
                showLoadingDialog(getString(R.string.loading))
            }
        } else {
            dismissLoadingDialog()
        }
    }

    /**
     * Replaces the whole adapter list and redraws every row, so an empty list clears the screen.
     */
    private fun onAudioListChanged(it: ArrayList<AudioItem>) {
        audioListAdapter.dataList.clear()
        audioListAdapter.dataList.addAll(it)
        audioListAdapter.notifyDataSetChanged()
    }

    private fun onImportClicked(view: View) {
        permissionLauncher.launch(arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))
    }


    private fun onPermissionResult(it: Map<String, Boolean>) {
        // Import runs only when no requested permission was refused; an empty result map also
        // counts as granted.
        if (it.none { !it.value }) {
            importFile()
        } else showPermissionDialog()
    }


    private fun showPermissionDialog() {
        lifecycleScope.launch {
            // Only a true result from the dialog leads to toSelfSetting; otherwise nothing
            // happens.
            if (this@AudioImportLocalActivity.awaitMessageDialog(
                    this@AudioImportLocalActivity.getString(R.string.permission_dialog_title),
                    this@AudioImportLocalActivity.getString(R.string.permission_storage_hint),
                    this@AudioImportLocalActivity.getString(R.string.setting),
                    this@AudioImportLocalActivity.getString(R.string.cancel),
                    false)
            ) {
                this@AudioImportLocalActivity.toSelfSetting()
            }
        }
    }

    //开始导入音频
    private fun importFile() {
        // With nothing ticked the call does nothing. The button is normally disabled in that state
        // by the adapter callback set in initView.
        val fileList = audioListAdapter.checkedItems
        if (fileList.size > 0) {

            //批量导入
            val filePathList = ArrayList<Uri>(fileList.size)
            for (item in fileList) {
                val fileUri = Uri.parse("file://${item.path}")
                if (null == fileUri) {
                    Logger.d("importFile, uri is null")
                    continue
                }
                filePathList.add(fileUri)
            }
            // The selected files go back to the screen that opened the import.
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(INTENT_IMPORT_FILES, filePathList))
            finish()
        }
    }

    private fun observeViewModel() {
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.audioListLiveData.observe(this) { onAudioListChanged(it) }
    }

    private fun initView() {
        binding.ivHeaderLeft.setOnClickListener { onBackClicked(it) }
        binding.headerTvTitle.text = getString(R.string.import_local_audio_title)
        // Runs whenever the ticked set changes, so the import button is enabled only while at
        // least one item is ticked.
        audioListAdapter = AudioAdapter {
            //刷新底部导入按钮
            binding.btnImport.isEnabled = audioListAdapter.checkedItems.size > 0
        }
        binding.audioList.adapter = audioListAdapter
        binding.audioList.layoutManager = LinearLayoutManager(this)
        binding.audioList.setWillNotDraw(false)
        binding.btnImport.setOnClickListener { onImportClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AudioImportLocalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Observers are added before initView creates the adapter. This holds because LiveData
        // delivers only once the activity is started, which is after onCreate has finished.
        observeViewModel()
        initView()
        //加载音频列表
        AudioListLoader(viewModel, this).queryAudioList()
    }

    companion object {
        /**
         * Result extra key; its value is an ArrayList of file Uri values.
         */
        const val INTENT_IMPORT_FILES = "intent_import_files"
    }
}
