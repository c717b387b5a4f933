/*
 * Shows a bottom sheet with the current language and field label and the session's audio duration,
 * and lets the user change the language or start the transfer request. onCreate inflates the
 * binding, then sizes the window and sets listeners, then observes the view model. The language
 * click opens LanguageSelectDialog, and its callback writes the chosen codes back into the view
 * model's flows. The label is built from those flows, so it updates itself after a choice. The
 * confirm click launches TransferRequestLambda with the view model and closes the sheet.
 */
package app.calmelio.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asLiveData
import app.doc.transfer.FindFieldByCodeLambda
import app.doc.transfer.FindInfoByCodeLambda
import app.doc.transfer.LanguageLabelLambda
import app.doc.transfer.RecordDetailViewModel
import app.doc.transfer.TransferRequestLambda
import app.doc.transfer.formatDuration
import app.doc.transfer.getScreenLongSide
import app.language.FieldSelectFlow
import app.language.LanguageSelectFlow
import app.language.select.LanguageSelectViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.db.Session
import databinding.DialogTransferBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ui.language.LanguageSelectDialog

class TransferDialog(
    private val activity: AppCompatActivity,
    private val viewModel: RecordDetailViewModel,
    private val lanViewModel: LanguageSelectViewModel,
) : BottomSheetDialog(activity, R.style.DialogTheme) {
    /**
     * Assigned in onCreate, so setupWindowAndListeners and observeViewModel must only run after
     * that assignment.
     */
    lateinit var binding: DialogTransferBinding

    /**
     * 准备对话框状态和监听器。
     */
    fun setupWindowAndListeners() {
        window?.setWindowAnimations(R.style.BottomDialogAnimStyle)
        // The sheet height is the screen's long side minus the header dimension; for example, 2400
        // px minus 168 px gives 2232 px.
        val dialogHeight = context.getScreenLongSide() - context.resources.getDimensionPixelSize(R.dimen.dp_header)
        // binding.root.parent is the sheet container created by setContentView, so this must run
        // after it. Setting peek height to the full height shows the whole sheet at once instead
        // of a partly collapsed state.
        BottomSheetBehavior.from(binding.root.parent as View).peekHeight = dialogHeight
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
        window?.setGravity(Gravity.BOTTOM)
        binding.tvAiTransfer.setOnClickListener { onConfirmClicked(it) }
        binding.sessionLanguage.setOnClickListener { onLanguageClicked(it) }
    }

    /**
     * Order matters: the binding must exist and be set as content before the window setup reads
     * its parent, and before the observers write to its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogTransferBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setupWindowAndListeners()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        observeViewModel()
    }

    /**
     * 观察 ViewModel 数据变化，更新 UI
     */
    fun observeViewModel() {
        // 订阅语言和领域变化，组合两个 Flow 实时更新语言名称。
        combine(
            combine(
                viewModel.languageFlow,
                LanguageSelectFlow(viewModel.languageRepository.dataSource.languageResultFlow),
                FindInfoByCodeLambda()::invoke
            ),
            combine(
                viewModel.recordModeFlow,
                FieldSelectFlow(viewModel.languageRepository.dataSource.languageResultFlow),
                FindFieldByCodeLambda()::invoke
            ),
            LanguageLabelLambda()::invoke
        ).asLiveData().observe(activity) {
            // The inner combines pair the chosen language code with the language list, and the
            // record mode with the field list. The outer combine joins both results into one
            // label. A new value from any of the four flows rebuilds the text.
            setLanguageText(it)
        }
        // 订阅会话数据变化，更新时长等显示。
        viewModel.sessionFlow.asLiveData().observe(activity) { session ->
            setSessionDuration(session)
        }
    }

    /**
     * AI 转文字按钮消费
     */
    private fun TransferDialog.onConfirmClicked(view: View?) {
        // The request runs in its own coroutine, not tied to this dialog, so the dismiss on the
        // next line does not cancel it.
        GlobalScope.launch { TransferRequestLambda()(viewModel) }
        dismiss()
    }

    /**
     * 语言选择文本框消费
     */
    private fun TransferDialog.onLanguageClicked(view: View) {
        // Opens the picker with field selection on (true), with the current record mode
        // preselected. Writing both codes into the view model's flows re-triggers the combine in
        // observeViewModel, which refreshes the label.
        LanguageSelectDialog(activity, lanViewModel, true, viewModel.recordModeFlow.value) { languageCode, fieldCode ->
            viewModel.languageFlow.value = languageCode
            viewModel.recordModeFlow.value = fieldCode
        }.show()
    }

    /**
     * 设置当前语言文本
     */
    private fun setLanguageText(text: String) {
        binding.sessionLanguage.text = text
    }

    /**
     * 设置当前会话时长
     */
    private fun TransferDialog.setSessionDuration(session: Session?) {
        // A null session leaves the previously shown duration unchanged.
        if (session == null) return
        // audioDuration is divided by 1000 before formatting; for example, 65000 is passed as 65.
        binding.sessionDuration.text = formatDuration(session.audioDuration / 1000, false)
    }
}
