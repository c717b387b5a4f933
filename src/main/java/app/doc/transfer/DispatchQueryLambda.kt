/*
 * Asks the view model's upload repository to sync upload state for the session id currently held
 * in sessionIdFlow.
 */
package app.doc.transfer

internal class DispatchQueryLambda {

    var viewModel: RecordDetailViewModel? = null

    suspend operator fun invoke(viewModel: RecordDetailViewModel) {
        this.viewModel = viewModel
        viewModel.uploadRepository.syncUploadState(viewModel.sessionIdFlow.value)
    }
}
