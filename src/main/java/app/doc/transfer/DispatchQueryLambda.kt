package app.doc.transfer

internal class DispatchQueryLambda {

    var viewModel: MarkViewModel? = null

    suspend operator fun invoke(viewModel: MarkViewModel) {
        this.viewModel = viewModel
        // Asks the upload repository to resync the upload state for the current session id.
        viewModel.uploadRepository.syncUploadState(viewModel.sessionId.value)
    }
}
