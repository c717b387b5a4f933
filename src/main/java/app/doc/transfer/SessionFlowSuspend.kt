/*
 * Logs the requested session id, then forwards every possibly null Session value that the session
 * table emits for that id into the caller's collector.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.log.Logger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class SessionFlowSuspend(private val viewModel: RecordDetailViewModel) {
    suspend fun collect(collector: FlowCollector<Session?>, sessionId: String) {
        Logger.d("getSession.sessionId = $sessionId")
        collector.emitAll(viewModel.sessionRepository.localSource.sessionDao.getSession(sessionId))
    }
}
