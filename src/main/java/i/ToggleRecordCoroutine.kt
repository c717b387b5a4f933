/*
 * Chooses the next recording step from recordState's current value: start a session, pause or
 * resume through recordRepo. A null or any other value does nothing.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger

internal suspend fun PhoneRecordViewModel.toggleRecord() {
    val state = recordState.value
    Logger.d("state: $state")
    // state 0 starts a new recording, 1 resumes it, 2 pauses it
    when (state) {
        0 -> {
            // isRecording is true only while start is suspended and is cleared when it returns. It
            // does not stay true for the whole recording.
            isRecording.postValue(true)
            val startResult = recordRepo.start(sessionId, title, location)
            Logger.d("startResult: $startResult")
            isRecording.postValue(false)
        }

        2 -> {
            Logger.d("pause")
            recordRepo.pause()
        }

        1 -> {
            Logger.d("resume")
            recordRepo.resume()
        }

        else -> {}
    }
}
