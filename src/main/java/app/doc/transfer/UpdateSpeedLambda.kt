/*
 * Forwards a new speed for the current session id to the session repository, keeping the view
 * model and speed in fields.
 */
package app.doc.transfer

internal class UpdateSpeedLambda {

    var viewModel: RecordDetailViewModel? = null
    var speed: Float = 0f

    suspend operator fun invoke(viewModel: RecordDetailViewModel, speed: Float) {
        this.viewModel = viewModel
        this.speed = speed
        viewModel.sessionRepository.updateSpeed(viewModel.sessionIdFlow.value, speed)
    }
}
