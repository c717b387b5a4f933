/*
 * Forwards every mark list that the mark table emits for one session into the caller's collector,
 * suspending until that source flow completes.
 */
package app.doc.transfer

import app.business.mark.Mark
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class MarkListSuspend(private val viewModel: RecordDetailViewModel) {
    suspend fun collect(collector: FlowCollector<List<Mark>> , sessionId: String) {
        collector.emitAll(viewModel.sessionRepository.markDao.getMarkList(sessionId))
    }
}
