/*
 * Sets the view model's language from each non-null session, using its source language when that
 * is non-empty and the fixed tag zh-cmn-Hans-CN otherwise; null sessions leave the language
 * unchanged.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.log.Logger
import kotlinx.coroutines.flow.FlowCollector

class SessionLanguageCollector(private val viewModel: RecordDetailViewModel) : FlowCollector<Session?> {
    override suspend fun emit(value: Session?) {
        if (value != null) {
            viewModel.languageFlow.value =
                if (value.sourceLanguage
                        .isNotEmpty()
                ) value.sourceLanguage else "zh-cmn-Hans-CN"
            Logger.d("initTransLanguage" + viewModel.languageFlow.value)
        }
    }
}
