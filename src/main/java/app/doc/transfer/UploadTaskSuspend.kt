/*
 * Forwards every value of one session's upload-task flow into the caller's collector until that
 * flow completes.
 */
package app.doc.transfer

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class UploadTaskSuspend(private val viewModel: RecordDetailViewModel) {
    suspend fun collect(collector: FlowCollector<Any?>, sessionId: String) {
        collector.emitAll(viewModel.uploadRepository.uploadDao.getUploadTaskFlow(sessionId))
    }
}
