/*
 * Routes engine messages into an EngineSession. Final sentences are shifted by offsetMs and
 * queued, partial ones replace partialText, errors are only logged, and completion clears the text
 * and closes the sentence channel.
 */
package app.recording2

import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.MessageData
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.ErrorMessage
import com.evrovan.iot.voice.engine.model.Sentence

class OffsetMessageCallback constructor(
    val session: EngineSession,
    val offsetMs: Long,
) : MessageCallback {
    override fun sendMessage(data: MessageData) {
        if (data is Sentence) {
            if (data.isFinal) {
                Logger.d("sentence: ${data.source}")
                // Start and end move by offsetMs, so 1200 with an offset of 60000 becomes 61200.
                // Once completion has closed the channel, this send fails and its result is
                // ignored.
                session.sentences.trySend(
                    Sentence(
                        sessionId = data.sessionId,
                        start = data.start + offsetMs,
                        end = data.end + offsetMs,
                        source = data.source,
                        isFinal = data.isFinal,
                    )
                )
                session.partialText.value = ""
                return
            }
            session.partialText.value = data.source
            return
        }
        if (data is ErrorMessage) {
            Logger.d("error: ${data.errorCode}")
            if (data.errorCode == 16) {
                // error code 16 gets no further handling
            }
            return
        }
        if (data is CompleteMessage) {
            Logger.d("complete: ${data.sessionId}")
            session.partialText.value = ""
            // Closing lets receivers finish after they drain the queued sentences.
            session.sentences.close()
            return
        }
    }

}
