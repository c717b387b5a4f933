/*
 * Runs the phone recording screen. It reads a session id, location and title from the launching
 * intent or its data URI and hands them to PhoneRecordViewModel, then mirrors that view model's
 * flows and live data onto the view binding. The activity keeps its own copy of the record state
 * in recordState, and that copy gates the title click, the back button and the enabled look of the
 * mark and finish controls. Record, pause, resume and stop go through the view model. onCreate
 * must call initData before initView, because initView reads the session id, location and title
 * that handlerIntent stores. The error and timeout dialogs share the single toastDialog slot, so
 * opening one dismisses the other.
 */
package com.evrovan.iot.voice.doc.business.record

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import app.dialog.CommonDialog
import ui.language.LanguageSelectDialog
import app.language.select.LanguageSelectViewModel
import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.log.Tracker
import com.evrovan.iot.voice.doc.nav.Navigation
import com.evrovan.iot.voice.doc.view.dialog.CancelResult
import com.evrovan.iot.voice.doc.view.dialog.SubmitResult
import com.evrovan.iot.voice.doc.view.dialog.awaitConfirmDialog
import databinding.ActivityPhoneRecordingBinding
import app.doc.transfer.adjustStatusBarForColor
import app.doc.transfer.awaitMessageDialog
import app.doc.transfer.createConfirmDialog
import app.doc.transfer.formatDuration
import app.doc.transfer.getErrorMessage
import app.doc.transfer.hasIllegalTitleChar
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import app.doc.transfer.postToast
import app.doc.transfer.setEnabledWithAlpha
import app.doc.transfer.setPressAlphaEffect
import app.doc.transfer.setTransparentStatusBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Keep
class PhoneRecordActivity : BaseActivity() {

    /**
     * The Koin owner is this activity, so the view model lives in the activity's ViewModelStore
     * and the same instance comes back after a configuration change; the saved-state check in
     * onCreate depends on that. NONE is enough because the property is only touched from
     * main-thread callbacks.
     */
    private val viewModel: PhoneRecordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<PhoneRecordViewModel>(owner = { ViewModelOwner.from(this@PhoneRecordActivity) })
    }
    private val lanViewModel: LanguageSelectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<LanguageSelectViewModel>(owner = { ViewModelOwner.from(this@PhoneRecordActivity) })
    }
    /**
     * The adapter is lazy, so it reads titleOnClickListener only after every property initializer
     * has run. Built eagerly here, it would capture that field before the field is assigned
     * further down.
     */
    private val phoneRecordAdapter: PhoneRecordAdapter by lazy {
        PhoneRecordAdapter(
            this,
            titleOnClickListener,
            object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    // Every insertion jumps to the last item, wherever the insertion happened.
                    // Int.MIN_VALUE is LinearLayoutManager's invalid offset, so this acts as a
                    // plain scroll to that position. Changes, moves and removals are ignored and
                    // never scroll.
                    layoutManager.scrollToPositionWithOffset(phoneRecordAdapter.itemCount - 1, Int.MIN_VALUE)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                }

                override fun onRemoved(position: Int, count: Int) {
                }
            })
    }

    private lateinit var binding: ActivityPhoneRecordingBinding

    /**
     * With stackFromEnd, a short list sits at the bottom of the RecyclerView, next to the
     * controls.
     */
    private val layoutManager by lazy { LinearLayoutManager(this).apply { stackFromEnd = true } }

    private var currentRecordTime = 0L

    private var lanSelectDialog: LanguageSelectDialog? = null

    /**
     * Holds whichever confirm dialog is open at the moment, either from showErrorDialog or from
     * showMaxTimeDialog, so either one can dismiss the other before showing itself.
     */
    private var toastDialog: CommonDialog? = null

    /**
     * 0 初始状态
     * 1 暂停
     * 2 开始
     */
    @Volatile
    private var recordState = 0

    /**
     * Registered as a property initializer, which satisfies the rule that
     * registerForActivityResult runs before the activity is started. The requestPermissionEvent
     * observer launches it.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                viewModel.startRecording()
            } else {
                // On denial the dialog offers the app's settings page through toSelfSetting.
                // Declining instead closes the screen, since nothing can be recorded without the
                // permission.
                lifecycleScope.launch {

                    val isSure = this@PhoneRecordActivity.awaitMessageDialog(
                        getString(R.string.permission_dialog_title),
                        getString(R.string.permission_record_audio_hint),
                        getString(R.string.setting),
                        getString(R.string.cancel),
                        false
                    )
                    if (isSure) {
                        toSelfSetting(this@PhoneRecordActivity)
                    } else {
                        finish()
                    }
                }
            }
        }

    private fun hideMaxTimeDialog() {
        // Dismisses whatever dialog is in the shared slot, which includes an error dialog.
        toastDialog?.dismiss()
        toastDialog = null
    }

    private fun initObserver() {
        // The record-state observer below writes the same three views, so whichever of the two
        // emits last decides whether they are enabled.
        viewModel.networkAvailable.asLiveData().observe(this) {
            if (it == false) {
                binding.tvMarkEmphasis.setEnabledWithAlpha(0.24f, false)
                binding.recordMark.setEnabledWithAlpha(0.24f, false)
                binding.layoutAddMark.isEnabled = false
            } else {
                binding.tvMarkEmphasis.setEnabledWithAlpha(1f, true)
                binding.recordMark.setEnabledWithAlpha(1f, true)
                binding.layoutAddMark.isEnabled = true
            }
        }

        viewModel.recordRepo.amp.asLiveData().observe(this) { amps ->
            binding.audioWave.setDataList(amps)
            // The wave view is handed the full amplitude list on each emission, with currentNum
            // set to its size, and postInvalidate then schedules a redraw.
            binding.audioWave.currentNum = amps.size
            binding.audioWave.postInvalidate()
        }

        viewModel.recordState.asLiveData().observe(this) {
            // The previous value is read before it is overwritten, so the button only changes on
            // real transitions. For example, 2 then 1 shows the continue text and sends the stop
            // event, while 1 followed by 1 does nothing. Going from 1 to 0 leaves the continue
            // label in place.
            val preState = recordState
            recordState = it
            when (it) {
                0 -> {
                    if (preState == 2) {
                        setPlayState(R.drawable.vn_ic_start_recording, getString(R.string.btn_start_record))
                    }
                }

                1 -> {
                    if (preState == 2) {
                        setPlayState(R.drawable.vn_ic_start_recording, getString(R.string.continue_record))
                        Tracker.send("rec", "record", "stop", null)
                    }
                }

                2 -> {
                    if (preState == 0 || preState == 1) {
                        setPlayState(R.drawable.vn_ic_pause_record, getString(R.string.btn_recording))
                    }
                }
            }

            // Any state other than 0 enables finishing and marking, so these controls work while
            // recording and while paused.
            val isEnable = it != 0
            if (isEnable) {
                binding.ivFinish.setImageResource(R.drawable.vn_ic_finish_record_enable)
            } else {
                binding.ivFinish.setImageResource(R.drawable.vn_ic_finish_record)
            }

            binding.tvMarkEmphasis.setEnabledWithAlpha(0.24f, isEnable)
            binding.recordMark.setEnabledWithAlpha(0.24f, isEnable)
            binding.tvFinish.setEnabledWithAlpha(0.24f, isEnable)
            binding.layoutAddMark.isEnabled = isEnable
            binding.layoutFinishRecord.isEnabled = isEnable
        }

        viewModel.recordRepo.recordTime.asLiveData().observe(this) {
            binding.headerTvTitle.text = formatDuration(it, true)
            currentRecordTime = it
        }

        viewModel.languageRepo.dataSource.currentLanguageFlow.asLiveData().observe(this) {
            binding.tvRecordLanguage.text = it.name
        }

        // The differ diffs each new list against the current one. Its insertions reach the
        // onInserted callback above, which scrolls to the newest sentence.
        viewModel.combinedSentences().asLiveData().observe(this) {
            phoneRecordAdapter.differ.submitList(it)
        }

        viewModel.statusText.observe(this) {
            Logger.d("newTitle:$it")
            // A null or empty status leaves the current header text in place. Item 0 is the header
            // row, so only that row is refreshed.
            if (!it.isNullOrEmpty()) {
                phoneRecordAdapter.headerText = it
                phoneRecordAdapter.notifyItemChanged(0)
            }
        }

        viewModel.isRecording.observe(this) {
            if (it) {
                showLoadingDialog(getString(R.string.start_record))
            } else {
                dismissLoadingDialog()
            }
        }

        // Codes seen here: 0 closes the timeout dialog, 1 shows the near-limit warning unless
        // recordRepo.userTimeEndShow is set, and 2 shows the limit-reached dialog. Any other value
        // is ignored.
        viewModel.durationSeconds.observe(this) {
            when (it) {
                0 -> {
                    hideMaxTimeDialog()
                }

                1 -> {
                    if (!viewModel.recordRepo.userTimeEndShow) {
                        Logger.d("showMaxTimeDialog:time not enough")
                        showMaxTimeDialog(1)
                    }
                }

                2 -> {
                    Logger.d("showMaxTimeDialog:record stop")
                    showMaxTimeDialog(2)
                }

                else -> {

                }
            }
        }

        // Besides the view model, showErrorDialog posts to this live data for its four generic
        // codes, so those errors end up here as a warning banner instead of a dialog.
        viewModel.errorMessage.observe(this) {
            if (it != null) {
                showToast(true, it)
            }
        }

        // Any emission, null included, opens the detail screen and closes this one. Only a
        // non-null message also shows a toast.
        viewModel.messageEvent.observe(this) {
            if (it != null) {
                postToast(it)
            }
            Navigation.startDetail(this, viewModel.sessionId, viewModel.title, "")
            finish()
        }

        viewModel.exceptionText.observe(this) {
            if (!it.isNullOrEmpty()) {
                showErrorDialog(it)
            }
        }

        viewModel.hasPermission.observe(this) {
            if (it == true) {
                showToast(false, getString(R.string.record_new_success))
            }
        }

        viewModel.requestPermissionEvent.observe(this) {
            requestPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun initView() {
        binding.ivHeaderLeft.setOnClickListener {
            onBackPressed()
        }
        binding.ivHeaderLeft.setPressAlphaEffect(0.9f)

        binding.recordBottom.makeVisible()
        binding.layoutAction.setPressAlphaEffect(0.8f)
        // The view stops taking clicks until 800 ms after each tap, so a quick double tap cannot
        // toggle the recording twice. binding.layoutAction and v are the same view.
        binding.layoutAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                binding.layoutAction.isClickable = false
                val sessionId = viewModel.sessionId
                viewModel.toggleRecording(this@PhoneRecordActivity, sessionId)
                v.postDelayed({ v.isClickable = true }, 800)
            }
        })

        // This control is only enabled when recordState is non-zero. It stops the recording, opens
        // the detail screen with the current session id and title, and finishes.
        binding.layoutFinishRecord.setOnClickListener {
            viewModel.stopRecording()
            Navigation.startDetail(this@PhoneRecordActivity, viewModel.sessionId, viewModel.title, "")
            this@PhoneRecordActivity.finish()
        }
        binding.layoutFinishRecord.setPressAlphaEffect(0.8f)

        binding.flSelectLanguage.setOnClickListener {
            Tracker.send("rec", "record", "language_selection_clk", null)
            showLanSelectDialog()
        }

        binding.rvSubtitle.makeVisible()
        binding.rvSubtitle.layoutManager = layoutManager
        binding.rvSubtitle.adapter = phoneRecordAdapter
        // With no item animator, the frequent header and sentence updates are applied without
        // change animations.
        binding.rvSubtitle.itemAnimator = null
        // Position 0 is the header row, which shows the title until statusText or setTitle
        // replaces it. The temporary paragraph fills the list until real sentences arrive.
        phoneRecordAdapter.headerText = viewModel.title
        phoneRecordAdapter.notifyItemChanged(0)
        phoneRecordAdapter.addTempParagraph(getString(R.string.record_no))

        binding.layoutAddMark.setOnClickListener {
            addMark()
            Tracker.send("rec", "record", "add_mark", null)
        }

        binding.layoutAddMark.setPressAlphaEffect(0.8f)

        val view =
            viewModel.getToastView(
                this,
                viewModel.sessionId,
                viewModel.location
            )
        // A View can have only one parent, and addView throws if it already has one. The view from
        // getToastView is therefore detached from any earlier parent first, and it is added only
        // while the container is still empty.
        view?.let { toastView ->
            if (toastView.parent != null) {
                val parent = toastView.parent
                if (parent is ViewGroup) {
                    parent.removeView(toastView)
                }
            }
            if (binding.divToastLay.childCount == 0) {
                binding.divToastLay.addView(toastView)
            }
        }
    }

    private fun addMark() {
        // The wave's click() returns -1 when it has no position to mark, and in that case no mark
        // is added.
        val click = binding.audioWave.click()
        if (click != -1) {
            viewModel.addMark(click)
        }
    }

    private fun setPlayState(imageResId: Int, text: String) {
        binding.btAction.setImageResource(imageResId)
        binding.tvAction.text = text
    }

    private fun showErrorDialog(code: String) {
        // The four listed codes become a transient banner through errorMessage and are cleared at
        // once. Any other code gets a modal dialog whose OK button clears the exception and closes
        // the screen.
        when (code) {
            "UNKNOWN_ERROR", "NETWORK_ERROR", "SystemBusy", "InternalError" -> {
                viewModel.errorMessage.postValue(getErrorMessage(code))
                viewModel.clearExceptionMsg()
            }

            else -> {
                if (toastDialog?.isShowing == true) {
                    toastDialog?.dismiss()
                    toastDialog = null
                }

                val dialog = createConfirmDialog(
                    getString(R.string.note),
                    getErrorMessage(code),
                    getString(R.string.dialog_btn_ok),
                    "",
                    false,
                    {
                        viewModel.clearExceptionMsg()
                        finish()
                    }
                )

                dialog.show()
                toastDialog = dialog
            }
        }
    }

    private fun showLanSelectDialog() {
        // An open dialog is left as it is. Otherwise a new dialog is built on each call, bound to
        // lanViewModel.
        if (lanSelectDialog?.isShowing == true) {
            return
        }
        lanSelectDialog = LanguageSelectDialog(this, lanViewModel, false, "", null)
        lanSelectDialog?.show()
    }

    private fun showMaxTimeDialog(type: Int) {
        // When the type is neither 1 nor 2, this still dismisses the current dialog and shows
        // nothing.
        if (toastDialog?.isShowing == true) {
            toastDialog?.dismiss()
            toastDialog = null
        }

        when (type) {
            1 -> {
                // Type 1 is the near-limit warning. Its positive action starts a new record
                // through viewModel.newRecord, and cancel clears the max-time state.
                val dialog = createConfirmDialog(
                    getString(R.string.record_timeout),
                    getString(R.string.record_max_time_4_45),
                    getString(R.string.record_new),
                    getString(R.string.cancel),
                    false,
                    {
                        viewModel.newRecord()
                    },
                    {
                        viewModel.clearMaxTime()
                    })
                dialog.show()
                toastDialog = dialog
            }

            2 -> {
                // Type 2 means the limit was reached. It has only an OK button, which opens the
                // detail screen, clears the max-time state and finishes.
                val dialog = createConfirmDialog(
                    getString(R.string.record_already_timeout),
                    getString(R.string.record_max_time_5),
                    getString(R.string.dialog_btn_ok),
                    "",
                    false,
                    {
                        Navigation.startDetail(this, viewModel.sessionId, viewModel.title, "")
                        viewModel.clearMaxTime()
                        finish()
                    }
                )
                dialog.show()
                toastDialog = dialog
            }
        }
    }

    /**
     * Shows the banner with a warning or success icon and hides it 2000 ms later from
     * lifecycleScope, so the hide is dropped if the activity is destroyed first.
     */
    private fun showToast(isWarnning: Boolean, text: String) {
        if (isWarnning) {
            binding.tvNewRecordSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vn_ic_tips_warnning, 0, 0, 0)
        } else {
            binding.tvNewRecordSuccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vn_tips_ok, 0, 0, 0)
        }
        binding.tvNewRecordSuccess.text = text
        binding.tvNewRecordSuccess.makeVisible()

        lifecycleScope.launch {
            delay(2000L)
            binding.tvNewRecordSuccess.makeGone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhoneRecordingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        setTransparentStatusBar(window)
        adjustStatusBarForColor(window, Color.parseColor("#FFFFFFFF"))
        initData()
        initView()
        initObserver()

        // The saved state is -1 when the key is absent. A saved 2 (recording) next to a current 0
        // means the recording did not survive the recreation, so an error text is posted and the
        // exceptionText observer then shows it.
        if (savedInstanceState != null) {
            val preState = savedInstanceState.getInt("RECORD_STATE_KEY", -1)
            val currentState = viewModel.recordState.value
            Logger.d("preState: $preState current: $currentState")
            if (preState == 2 &&
                currentState == 0
            ) {
                viewModel.exceptionText.postValue(getString(R.string.record_error))
            }
        }
    }

    /**
     * Stores the view model's current state, which onCreate compares after a recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentState = viewModel.recordState.value
        Logger.d("onSaveInstanceState: $currentState")
        outState.putInt("RECORD_STATE_KEY", currentState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the view model's max-time and exception state as this activity goes away.
        viewModel.clearMaxTime()
        viewModel.clearExceptionMsg()
    }

    private fun initData() {
        val intent = intent
        handlerIntent(intent)
    }

    /**
     * A new intent is forwarded to the view model's onNewIntent, not to handlerIntent, and it
     * comes with the slide transition.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out)
        Logger.d("onNewIntent $intent")
        viewModel.onNewIntent(this, intent)
    }

    /**
     * Extras supply the first values, with these fallbacks: the current time in milliseconds as
     * the session id, an empty location, and the voice_doc string as the title. Query parameters
     * in the data URI then override them. For example, extra title A with data ending in ?title=B
     * gives B. An exception while parsing is logged, and setRecordInfo and initRecord still run
     * with whatever values were set.
     */
    fun handlerIntent(
        intent: Intent,
        viewModels: PhoneRecordViewModel = viewModel
    ) {
        var sessionId = intent.getStringExtra(INTENT_SESSION_ID) ?: "${System.currentTimeMillis()}"
        var location = intent.getStringExtra(INTENT_LOCATION) ?: ""
        var title = intent.getStringExtra(INTENT_TITLE) ?: getString(R.string.voice_doc)
        val data = intent.data
        Logger.d("data $data")
        try {
            if (data != null) {
                // Escape characters that would otherwise break query parameter parsing
                var dataStr = data.toString()
                // The "%" replacement runs before the others, so it sees only the "%" signs of the
                // original link; a "%" that already starts a valid escape is kept as it is.
                if (dataStr.contains("%")) {
                    dataStr = dataStr.replace(Regex("%(?![0-9A-Fa-f]{2})"), "%25")
                }
                // Uri.parse treats the first "#" as the start of the fragment, so without this
                // step "?title=a#b" would give the title "a" instead of "a#b".
                if (dataStr.contains("#")) {
                    dataStr = dataStr.replace("#", "%23")
                }
                // Escaping "+" and space keeps them as literal characters in the parsed parameter
                // values.
                if (dataStr.contains("+")) {
                    dataStr = dataStr.replace("+", "%2B")
                }
                if (dataStr.contains(" ")) {
                    dataStr = dataStr.replace(" ", "%20")
                }

                val uri = Uri.parse(dataStr)
                sessionId = uri.getQueryParameter("sessionId") ?: sessionId
                location = uri.getQueryParameter("location") ?: location
                title = uri.getQueryParameter("title") ?: title
            }

            Logger.d("handlerIntent[]--sessionId = $sessionId, title = $title")
        } catch (e: Exception) {
            Logger.e("handlerIntent[]--error = ${e.message}")
        }

        viewModels.setRecordInfo(sessionId, location, title)
        viewModels.initRecord(this, sessionId)
    }

    /**
     * Titles cannot be edited in state 0, before recording begins. A null or blank entry and a
     * title with illegal characters are both rejected with a toast, and an unchanged title is not
     * sent to the view model.
     */
    private var titleOnClickListener = View.OnClickListener {
        if (recordState == 0) {
            return@OnClickListener
        }
        lifecycleScope.launch {
            val result =
                awaitConfirmDialog(
                    this@PhoneRecordActivity,
                    getString(R.string.edit_title),
                    phoneRecordAdapter.headerText,
                    getString(R.string.sure),
                    getString(R.string.cancel)
                )
            when (result) {
                is SubmitResult -> {
                    val newTitle = result.result as String
                    if (!newTitle.isNullOrBlank()) {
                        val oldTitle = phoneRecordAdapter.headerText
                        Logger.d("newTitle:$newTitle, oldTitle:$oldTitle")
                        if (newTitle.trim().isEmpty()) {
                            this@PhoneRecordActivity.postToast("标题不可以为空")
                            return@launch
                        } else {
                            if (hasIllegalTitleChar(newTitle)) {
                                this@PhoneRecordActivity.postToast("标题不能包含非法字符")
                                return@launch
                            }
                        }
                        if (newTitle != oldTitle) {
                            viewModel.setTitle(newTitle)
                        }
                    } else {
                        this@PhoneRecordActivity.postToast("标题不可以为空")
                    }
                }

                is CancelResult -> {
                    Logger.d("没有修改标题，取消弹窗了")
                }

                else -> {

                }
            }

        }
    }

    /**
     * The raw permission results go to the view model, together with the current session id,
     * before the superclass sees them.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val sessionId = viewModel.sessionId
        viewModel.onRequestPermissionsResult(
            sessionId,
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        when (recordState) {
            0 -> {
                super.onBackPressed()
            }

            2 -> {
                showStopRecordDialog()
            }

            1 -> {
                showStopRecordDialog()
            }

            else -> {}
        }
    }

    private fun showStopRecordDialog() {
        lifecycleScope.launch {
            // The recording is paused before the dialog shows, whichever state it was in. Continue
            // resumes it. Finish stops it and closes the screen without opening the detail screen,
            // unlike the finish control.
            viewModel.pauseRecording()

            val result = this@PhoneRecordActivity.awaitMessageDialog(
                getString(R.string.stop_record_title),
                getString(R.string.stop_record_content),
                getString(R.string.continue_record),
                getString(R.string.finish_record),
                false
            )

            Tracker.send("rec", "record", "not_over", null)

            if (result) {
                Tracker.send("rec", "record", "resume", null)
                viewModel.resumeRecording()
            } else {
                viewModel.stopRecording()
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d("newConfig $newConfig")
        super.onConfigurationChanged(newConfig)
    }

    @Keep
    companion object {
        @Keep
        const val INTENT_SESSION_ID = "intent_session_id"

        @Keep
        const val INTENT_LOCATION = "intent_location"

        @Keep
        const val INTENT_TITLE = "intent_title"
    }
}
