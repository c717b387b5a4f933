/*
 * Asks the session repository to start a transfer for the current session, using the chosen
 * language and record mode, and reflects the answer in the view model.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.api.TransferStatus

internal class TransferRequestLambda {

    var viewModel: RecordDetailViewModel? = null

    suspend operator fun invoke(viewModel: RecordDetailViewModel) {
        this.viewModel = viewModel
        // A null session id is sent as an empty string.
        val requested = viewModel.sessionRepository.startTransfer(
            viewModel.sessionIdFlow.value ?: "",
            viewModel.languageFlow.value,
            viewModel.recordModeFlow.value
        )
        // If the request is accepted, elapsedSeconds is incremented. If it is refused, a
        // TransferStatus is published with recordState 4 and its other fields at their defaults.
        if (requested) {
            viewModel.elapsedSeconds.value++
        } else {
            viewModel.transferStatus.value = TransferStatus(
                recordState = 4
            )
        }
    }
}
