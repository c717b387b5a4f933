/*
 * Shows one recording session's title and paragraphs. onCreate reads the session id, title and
 * trash flag, sets up the adapter, and observes the view model's title, paragraph and message
 * streams to refresh the header and list. A paragraph or title whose edit loses focus with changed
 * text is saved by a routine launched in lifecycleScope. Entering select mode shows the copy
 * button, and Back or a finished copy hides it. New intents and destruction are passed on to the
 * Koin-provided detailView.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.calmelio.dialog.AiMarkDialog
import app.calmelio.dialog.TransferDialog
import app.doc.transfer.SaveParagraphRoutine
import app.doc.transfer.TitleUpdateRoutine
import app.doc.transfer.hasIllegalTitleChar
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import app.doc.transfer.postToast
import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.DetailViewInterface
import databinding.ActivityRecordDetailBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * 录音详情：标题与段落列表（可编辑、撤销重做、多选复制），AI 转写与 AI 标记弹窗。
 * Extras: intent_session_id, intent_title, intent_inTrash, intent_url; the query of a
 * test_doc://doc/record_detail?sessionId=…&title=…&inTrash=… URI wins over them.
 */
class RecordDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener that reads it is set.
     */
    lateinit var binding: ActivityRecordDetailBinding

    private val viewModel by lazy(RecordDetailViewModelA(this, null, RecordDetailOwnerA(this)) { null })
    private val lanViewModel by lazy(RecordDetailViewModelB(this, null, RecordDetailOwnerB(this)) { null })
    val editViewModel by lazy(RecordDetailViewModelC(this, null, RecordDetailOwnerC(this)) { null })

    /**
     * Resolved from Koin the first time it is read, here in onNewIntent or onDestroy.
     */
    private val detailView: DetailViewInterface by lazy { get() }

    /**
     * Stays null until the database first emits the session row. It then follows every change to
     * the row, and only this class writes it.
     */
    var currentSession: Session? = null
        private set

    private val layoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Built at construction, before onCreate runs. The edit, undo-redo and selected-changed
     * callbacks do nothing here, so only selection, focus-leave and select-mode events act;
     * onParagraphClicked runs onParagraphLeft.
     */
    private val adapter = RecordDetailAdapter(
        onParagraphEdit = { _, _ -> },
        onSelectionChanged = ::onSelectionChanged,
        onParagraphClicked = ::onParagraphLeft,
        undoRedoListener = { _, _ -> },
        onEnterSelect = ::onEnterSelect,
        onSelectedChanged = { _ -> }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // Each value takes the URI query first, then the extra. For example, with ?sessionId=42
        // and an intent_session_id extra of 7, the id used is 42.
        val sessionId = intent.data?.getQueryParameter("sessionId") ?: intent.getStringExtra(INTENT_SESSION_ID) ?: ""
        val title = intent.data?.getQueryParameter("title") ?: intent.getStringExtra(INTENT_TITLE) ?: ""
        // toBoolean is true only for "true", ignoring case. So inTrash=1 gives false and does not
        // fall back to the extra.
        val inTrash = intent.data?.getQueryParameter("inTrash")?.toBoolean() ?: intent.getBooleanExtra(INTENT_IN_TRASH, false)
        Logger.d("RecordDetailActivity sessionId = $sessionId, inTrash = $inTrash")

        binding.ivHeaderLeft.setOnClickListener { finish() }
        binding.headerTvTitle.text = title
        binding.contentView.layoutManager = layoutManager
        binding.contentView.adapter = adapter
        adapter.setTitle(title)
        // A session in trash is shown in a non-editable adapter.
        adapter.setEditable(!inTrash)
        adapter.titleChangeListener = titleChangeListener

        // Observed with this activity as owner, so updates stop once it is destroyed.
        get<SessionDao>().getSession(sessionId).asLiveData().observe(this) { currentSession = it }
        viewModel.loadDetailInfo(sessionId)
        viewModel.sessionTitleFlow.asLiveData().observe(this) {
            // A null or empty title is ignored, so the header keeps the intent's title until a
            // real one arrives.
            if (!it.isNullOrEmpty()) {
                binding.headerTvTitle.text = it
                adapter.setTitle(it)
            }
        }
        // Each emission hands the adapter a mutable copy, so changes the adapter makes never touch
        // the flow's list.
        viewModel.paragraphsFlow.asLiveData().observe(this) { adapter.setParagraphs(it.toMutableList()) }
        // Plain messages and error messages are both shown as toasts.
        viewModel.toastMessage.observe(this) { postToast(it) }
        viewModel.errorMessage.observe(this) { postToast(it) }
        viewModel.startTimer(this)

        binding.tvTransfer.setOnClickListener { TransferDialog(this, viewModel, lanViewModel).show() }
        binding.tvMark.setOnClickListener {
            // The dialog gets the sentences current at click time, or an empty list when the
            // LiveData has no value yet.
            AiMarkDialog(this, viewModel, viewModel.getDisplaySentences().value ?: emptyList()).show()
        }
        binding.tvCopy.setOnClickListener {
            // The copy button is hidden only once the copy callback runs.
            adapter.copySelectedParagraphs(true) { binding.tvCopy.makeGone() }
        }
    }

    /**
     * A paragraph that loses focus with changed text is saved (local database and server).
     */
    private fun onParagraphLeft(editText: EditText, paragraph: Paragraph?) {
        // With no paragraph, or with unchanged text, nothing is saved, so leaving an untouched
        // paragraph sends no request.
        if (paragraph == null || editText.text.toString() == paragraph.content.toString()) {
            return
        }
        // Launched in lifecycleScope, so the save is cancelled if the activity is destroyed first.
        lifecycleScope.launch { SaveParagraphRoutine(this@RecordDetailActivity, editText, paragraph).run() }
    }

    /**
     * A title that loses focus changed is sent to Dart, then shown and saved once Dart confirms;
     * an empty title or one with \ / : * ? " < > | is refused, as on the record screen.
     */
    private val titleChangeListener = object : RecordDetailAdapter.OnTitleChangeListener {
        override fun onFocusChangeListener(hasFocus: Boolean, title: String, view: EditText) {
            // Gaining focus, or leaving with the same text the header shows, does nothing.
            if (hasFocus || title == binding.headerTvTitle.text.toString()) return
            when {
                // isBlank also refuses a title made only of spaces.
                title.isBlank() -> postToast("标题不可以为空")
                hasIllegalTitleChar(title) -> postToast("标题不能包含非法字符")
                else -> lifecycleScope.launch { TitleUpdateRoutine(viewModel, title, this@RecordDetailActivity).run() }
            }
        }

        override fun onTextLimitListener(isReached: Boolean) {
            // Only reaching the limit shows a toast; falling back under it does nothing.
            if (isReached) postToast("超出字数限制")
        }
    }

    private fun onSelectionChanged(editText: EditText, paragraph: Paragraph?) {
        // A view whose tag is not an Int is ignored, and no scroll happens.
        val position = editText.tag as? Int ?: return
        lifecycleScope.launch { scrollToSelectionAfterDelay(this@RecordDetailActivity, position) }
    }

    private fun onEnterSelect(position: Int) {
        adapter.selectMode = true
        // Rebinds every row, because the select-mode flag changes for the whole list at once.
        adapter.notifyDataSetChanged()
        binding.tvCopy.makeVisible()
    }

    fun scrollToSelection(position: Int) {
        // An offset of 0 puts the row's top edge at the top of the list.
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onCreate does not run again, so the session and title shown stay those of the first
        // intent.
        detailView.onNewIntent(this, intent)
    }

    override fun onBackPressed() {
        // While select mode is on, Back only clears the selection and hides the copy button, and
        // the screen stays open.
        if (adapter.selectMode) {
            adapter.clearSelection()
            binding.tvCopy.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, configuration changes included.
        detailView.onClear()
    }

    companion object {
        /**
         * Extra keys that onCreate reads when the URI query lacks the matching parameter.
         */
        const val INTENT_SESSION_ID = "intent_session_id"
        const val INTENT_TITLE = "intent_title"
        const val INTENT_IN_TRASH = "intent_inTrash"
        const val INTENT_URL = "intent_url"
    }
}
