package app.doc.transfer

internal class UpdateSpeedLambda {

    var viewModel: MarkViewModel? = null
    var speed: Float = 0f

    suspend operator fun invoke(viewModel: MarkViewModel, speed: Float) {
        this.viewModel = viewModel
        this.speed = speed
        // Stores the playback speed against the current session id.
        viewModel.sessionRepository.updateSpeed(viewModel.sessionId.value, speed)
    }
}
