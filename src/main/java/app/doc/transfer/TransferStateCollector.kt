/*
 * Maps each transfer-state code to the view model's transferStatus: codes 0, 1 and 3 become a
 * local status, 4 fetches the remote status once, 2 polls it, and any other code or null clears
 * it.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.api.TransferStatus
import com.evrovan.iot.voice.doc.log.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class TransferStateCollector(private val viewModel: RecordDetailViewModel) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        Logger.d("transferState: $value")
        when (value) {
            2 -> {
                // Poll the remote status every 5 s while it still reports state 2
                var status = viewModel.sessionRepository.remoteSource.fetchTransferStatus(viewModel.sessionIdFlow.value)
                // Polling stops when a fetch returns null, leaving the last status shown; because
                // emit suspends here, the next upstream code waits until polling ends.
                while (status != null) {
                    viewModel.transferStatus.value = status
                    if (status.recordState != 2) {
                        // This counter is bumped once, only when the status leaves state 2, not on
                        // each poll.
                        viewModel.elapsedSeconds.value++
                        break
                    }
                    delay(5000)
                    status = viewModel.sessionRepository.remoteSource.fetchTransferStatus(viewModel.sessionIdFlow.value)
                }
            }
            3, 1, 0 ->
                viewModel.transferStatus.value = TransferStatus(recordState = value!!)
            4 -> {
                val status = viewModel.sessionRepository.remoteSource.fetchTransferStatus(viewModel.sessionIdFlow.value)
                // A failed fetch keeps the previous status.
                if (status != null) {
                    viewModel.transferStatus.value = status
                }
            }
            else -> viewModel.transferStatus.value = null
        }
    }
}
