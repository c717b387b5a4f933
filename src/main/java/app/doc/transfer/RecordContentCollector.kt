/*
 * Stores fetched record content against the current session by converting each sentence of the
 * first channel into a sentence row and saving the rows with the content's version info.
 */
package app.doc.transfer

import app.sentence.Sentence2
import com.evrovan.iot.voice.doc.api.RecordContent
import kotlinx.coroutines.flow.FlowCollector

class RecordContentCollector(private val viewModel: RecordDetailViewModel) : FlowCollector<RecordContent?> {
    override suspend fun emit(recordContent: RecordContent?) {
        val sessionId = viewModel.sessionIdFlow.value
        // Content that arrives before a session id is set is dropped.
        if (recordContent != null && sessionId.isNotBlank()) {
            val sentences = recordContent.channels[0].sentences
            val convertedSentences = sentences.map {
                Sentence2(sessionId, it.id, it.start, it.end, it.text, it.stop, 0)
            }
            viewModel.sessionRepository.updateInfo(sessionId, recordContent.versionInfo, convertedSentences)
        }
    }
}
