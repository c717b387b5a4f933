/*
 * Logs a mark time, then stores it through the mark repository under the view model's current
 * session id.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger

suspend fun addMarkJob(viewModel: PhoneRecordViewModel, markTime: Long) {
    Logger.d("addMark, sessionId:${viewModel.sessionId}, markTime:${markTime}")
    viewModel.markRepo.addMarks(viewModel.sessionId, markTime)
}
