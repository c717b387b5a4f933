/*
 * Returns the session's stored audio duration. A stored 0 means unknown, so the duration is read
 * from the file at recognizePath and written back for later calls.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.db.Session
import java.io.File

class SessionSizeSuspend(private val session: Session, private val viewModel: RecordDetailViewModel) {
    suspend fun get(): Long {
        var audioDuration = session.audioDuration
        if (audioDuration == 0L) {
            audioDuration = File(session.recognizePath).getMediaDuration()
            viewModel.sessionRepository.updateDuration(session.sessionId, audioDuration)
        }
        return audioDuration
    }
}
